package unnamed;

import java.awt.Color;

/**
 * Runs the update check, advancing the toolbar three steps and resetting its total to 0 at the
 * end.
 */
public final class UpdateCheckThread extends Thread {
	
	public final SettingsDialog window;
	
	public UpdateCheckThread( SettingsDialog window, String name ) {
		super( name );
		this.window = window;
	}
	
	public final void run() {
		window.messageLabel.setForeground( Color.black );
		window.messageLabel.setText( TextTable.getString( 390 ) );
		window.progressPanel.increment();
		if ( window.downloader == null )
			window.downloader = new ProgressBridge( window );
		window.progressPanel.increment();
		boolean isDownloadAvailable = false;
		try {
			if ( window.downloader.isUpdateAvailable( 0 ) ) {
				int messageCode;
				int length;
				// When "version" is true, message 378 is shown without a size (-1) and download
				// stays disabled. Otherwise the size defaults to 550000.
				if ( Updater.updateInfo.getBoolean( "version", false ) ) {
					messageCode = 378;
					length = -1;
				} else {
					messageCode = 211;
					length = Updater.updateInfo.getInt( "length", 550000 );
					isDownloadAvailable = true;
				}
				String fileInfo = WebPages.fileInfoPage( messageCode,
					Updater.updateInfo.getString( "date", "2003/400" ), length, "2003/400" );
				window.messageLabel.setText( fileInfo );
			} else {
				window.messageLabel.setText( TextTable.getString( 42 ) );
			}
		} catch ( Exception e ) {
			// isDownloadAvailable stays false here, so the download button is disabled.
			window.messageLabel.setText( window.toHtml(
				TextTable.getString( 197 ) ) );
		}
		window.downloadUpdateButton.setEnabled( isDownloadAvailable );
		window.progressPanel.increment();
		window.progressPanel.reset( 0 );
	}
	
}
