package unnamed;

/**
 * Runnable wrapper that starts the dialog's update check.
 */
public final class ReloadTask implements Runnable {
	
	public final SettingsDialog window;
	
	public ReloadTask( SettingsDialog window ) {
		this.window = window;
	}
	
	public final void run() {
		window.startUpdateCheck();
	}
	
}
