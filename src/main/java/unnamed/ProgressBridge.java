package unnamed;

/**
 * Forwards updater progress to the dialog's toolbar: the total first, then byte increments and
 * steps.
 */
public class ProgressBridge extends Updater {

	public final SettingsDialog window;
	
	public ProgressBridge( SettingsDialog window ) {
		this.window = window;
	}
	
	public final void reportTotal( int size ) {
		window.progressPanel.reset( size );
	}

	public final void reportProgress( int bytesRead ) {
		window.progressPanel.setValue( bytesRead );
	}

	public final void tick() {
		window.progressPanel.increment();
	}

}
