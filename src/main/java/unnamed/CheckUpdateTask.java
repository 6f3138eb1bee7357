package unnamed;

public final class CheckUpdateTask implements Runnable {
	
	public final SettingsDialog window;
	
	public CheckUpdateTask( SettingsDialog window ) {
		this.window = window;
	}
	
	public final void run() {
		// Sets the progress total to 6 before the dialog refreshes.
		window.progressPanel.reset( 6 );
		window.refresh();
	}
	
}
