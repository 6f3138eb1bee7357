package unnamed;

import java.awt.Color;

/**
 * Presets the progress total to the expected length, 550000 unless configured, before downloading.
 */
public final class DownloadThread extends Thread {
	
	public final SettingsDialog window;
	
	public DownloadThread( SettingsDialog window, String name ) {
		super( name );
		this.window = window;
	}
	
	public final void run() {
		window.spacerLabel.setForeground( Color.black );
		window.spacerLabel.setText( TextTable.getString( 216 ) );
		try {
			window.toolbarPanel.reset( Updater.updateInfo.getInt(
				"length", 550000 ) );
			window.downloader.downloadArchive();
			window.spacerLabel.setText( window.toHtml( TextTable.getString( 347 ) ) );
			// Enabled only after a successful download. On failure the status turns red and the
			// button is disabled.
			window.downloadButton.setEnabled( true );
		} catch (Exception e) {
			window.spacerLabel.setForeground( Color.red );
			window.spacerLabel.setText( TextTable.getString( 299 ) );
			window.downloadButton.setEnabled( false );
		}
		// Progress total returns to 0 on both paths.
		window.toolbarPanel.reset( 0 );
	}
	
}
