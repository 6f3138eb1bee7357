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
		window.messageLabel.setForeground( Color.black );
		window.messageLabel.setText( TextTable.getString( 216 ) );
		try {
			window.progressPanel.reset( Updater.updateInfo.getInt(
				"length", 550000 ) );
			window.downloader.downloadArchive();
			window.messageLabel.setText( window.toHtml( TextTable.getString( 347 ) ) );
			// Enabled only after a successful download. On failure the status turns red and the
			// button is disabled.
			window.installUpdateButton.setEnabled( true );
		} catch (Exception e) {
			window.messageLabel.setForeground( Color.red );
			window.messageLabel.setText( TextTable.getString( 299 ) );
			window.installUpdateButton.setEnabled( false );
		}
		// Progress total returns to 0 on both paths.
		window.progressPanel.reset( 0 );
	}
	
}
