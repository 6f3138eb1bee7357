package unnamed;

import java.awt.Color;

/**
 * Same update check as UpdateCheckThread, but it writes a text report into outputArea and
 * shows no progress.
 */
public final class ConfigStatusThread extends Thread {
	
	public final AwtSettingsDialog owner;
	
	public ConfigStatusThread( AwtSettingsDialog owner, String name ) {
		super( name );
		this.owner = owner;
	}
	
	public final void run() {
		owner.outputArea.setForeground( Color.black );
		owner.outputArea.setText( TextTable.getString( 390 ) );
		if ( owner.updater == null )
			owner.updater = new Updater();
		boolean isDownloadAvailable = false;
		try {
			if ( owner.updater.isUpdateAvailable( 0 ) ) {
				int messageCode;
				int length;
				if ( Updater.updateInfo.getBoolean( "version", false ) ) {
					messageCode = 239;
					length = -1;
				} else {
					messageCode = 211;
					length = Updater.updateInfo.getInt( "length", 550000 );
					isDownloadAvailable = true;
				}
				// Report: message, blank line, date row, size row only when known, blank line,
				// version row. Labels and values are separated by a tab.
				String t = TextTable.getString( messageCode ) + "\n";
				String version = "2003/400";
				t += "\n" + TextTable.getString( 272 ) + " \t"
					+ Updater.updateInfo.getString( "date", version ) + "\n";
				if ( length != -1 )
					t += TextTable.getString( 484 ) + " \t"
						+ Updater.updateInfo.getInt( "length", 550000 ) + "\n";
				t += "\n" + TextTable.getString( 206 ) + " \t" + version;
				owner.outputArea.setText( t );
			} else {
				owner.outputArea.setText( TextTable.getString( 42 ) );
			}
		} catch ( Exception e ) {
			// On failure the text turns red and downloadButton stays disabled.
			owner.outputArea.setForeground( Color.red );
			owner.outputArea.setText( TextTable.getString( 197 ) );
		}
		owner.downloadButton.setEnabled( isDownloadAvailable );
	}
	
}
