package unnamed;

import java.awt.Color;

/**
 * Unpacks the update archive into the cache directory chosen in unpackCombo. The progress bridge
 * is created if no check ran first.
 */
public final class InstallUpdateThread extends Thread {
	
	public final SettingsDialog window;
	
	public InstallUpdateThread( SettingsDialog window, String name ) {
		super( name );
		this.window = window;
	}
	
	public final void run() {
		window.messageLabel.setForeground( Color.black );
		window.messageLabel.setText( TextTable.getString( 25 ) );
		if ( window.downloader == null )
			window.downloader = new ProgressBridge( window );
		try {
			boolean isUpdated
				= window.downloader.unpackArchive( window.unpackCombo
					.getSelectedItem().toString() );
			// 276 when unpackArchive reports an update, 156 otherwise.
			window.messageLabel.setText( window.toHtml( TextTable.getString(
				isUpdated ? 276 : 156 ) ) );
		} catch (Exception e) {
			window.messageLabel.setForeground( Color.red );
			window.messageLabel.setText( TextTable.getString( 547 ) );
		}
		window.progressPanel.reset( 0 );
	}
	
}
