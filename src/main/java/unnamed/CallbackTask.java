package unnamed;

/**
 * Runnable wrapper that starts the dialog's download check.
 */
public final class CallbackTask implements Runnable {
	
	public final SettingsDialog window;
	
	public CallbackTask( SettingsDialog window ) {
		this.window = window;
	}
	
	public final void run() {
		window.startDownloadCheck();
	}
	
}
