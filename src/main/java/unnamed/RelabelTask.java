package unnamed;

/**
 * Runnable wrapper that reapplies the dialog's labels.
 */
public final class RelabelTask implements Runnable {
	
	public final SettingsDialog window;
	
	public RelabelTask( SettingsDialog window ) {
		this.window = window;
	}
	
	public final void run() {
		window.setLabels();
	}
	
}
