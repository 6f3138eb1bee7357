package unnamed;

/**
 * Runnable wrapper that starts the dialog's update check.
 */
public final class InstallUpdateTask implements Runnable {
	
	public final SettingsDialog window;
	
	public InstallUpdateTask( SettingsDialog window ) {
		this.window = window;
	}
	
	public final void run() {
		window.startUpdateInstall();
	}
	
}
