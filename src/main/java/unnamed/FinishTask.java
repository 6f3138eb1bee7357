package unnamed;

public final class FinishTask implements Runnable {
	
	public final SettingsDialog window;
	
	public FinishTask( SettingsDialog window ) {
		this.window = window;
	}
	
	public final void run() {
		// Sets the progress total to 6 before the dialog refreshes.
		window.toolbarPanel.reset( 6 );
		window.refresh();
	}
	
}
