package unnamed;

import java.awt.Color;

/**
 * Unpacks the archive for the language chosen in the combo box. The progress bridge is created if
 * no check ran first.
 */
public final class SelectionThread extends Thread {
	
	public final SettingsDialog window;
	
	public SelectionThread( SettingsDialog window, String name ) {
		super( name );
		this.window = window;
	}
	
	public final void run() {
		window.spacerLabel.setForeground( Color.black );
		window.spacerLabel.setText( TextTable.getString( 25 ) );
		if ( window.downloader == null )
			window.downloader = new ProgressBridge( window );
		try {
			boolean isUpdated
				= window.downloader.unpackArchive( window.languageCombo
					.getSelectedItem().toString() );
			// 276 when unpackArchive reports an update, 156 otherwise.
			window.spacerLabel.setText( window.toHtml( TextTable.getString(
				isUpdated ? 276 : 156 ) ) );
		} catch (Exception e) {
			window.spacerLabel.setForeground( Color.red );
			window.spacerLabel.setText( TextTable.getString( 547 ) );
		}
		window.toolbarPanel.reset( 0 );
	}
	
}
