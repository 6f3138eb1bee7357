package unnamed;

import java.awt.Color;

/**
 * Unpacks the archive into the selected cache directory, creating an Updater if none exists. 276 reports
 * an update, 156 none.
 */
public final class SelectionStatusThread extends Thread {
	
	public final AwtSettingsDialog owner;
	
	public SelectionStatusThread( AwtSettingsDialog owner, String name ) {
		super( name );
		this.owner = owner;
	}
	
	public final void run() {
		owner.outputArea.setForeground( Color.black );
		owner.outputArea.setText( TextTable.getString( 25 ) );
		if ( owner.updater == null )
			owner.updater = new Updater();
		try {
			boolean isUpdated
				= owner.updater.unpackArchive( owner.cacheDirChoice
					.getSelectedItem().toString() );
			owner.outputArea.setText( TextTable.getString(
				isUpdated ? 276 : 156 ) );
		} catch (Exception e) {
			owner.outputArea.setForeground( Color.red );
			owner.outputArea.setText( TextTable.getString( 547 ) );
		}
	}
	
}
