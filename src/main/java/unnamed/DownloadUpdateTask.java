package unnamed;

/**
 * Runnable wrapper that starts the dialog's download check.
 */
public final class DownloadUpdateTask implements Runnable {
	
	public final SettingsDialog window;
	
	public DownloadUpdateTask( SettingsDialog window ) {
		this.window = window;
	}
	
	public final void run() {
		window.startUpdateDownload();
	}
	
}
