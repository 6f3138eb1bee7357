package unnamed;

/**
 * Runnable wrapper that reapplies the dialog's labels.
 */
public final class CancelTask implements Runnable {
	
	public final SettingsDialog window;
	
	public CancelTask( SettingsDialog window ) {
		this.window = window;
	}
	
	public final void run() {
		window.setLabels();
	}
	
}
