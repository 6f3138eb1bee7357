package unnamed;

import java.awt.Color;

/**
 * updater is not created here. A null one throws inside the try and is reported as a failed
 * download.
 */
public final class StatusThread extends Thread {
	
	public final AwtSettingsDialog owner;
	
	public StatusThread( AwtSettingsDialog owner, String name ) {
		super( name );
		this.owner = owner;
	}
	
	public final void run() {
		owner.outputArea.setForeground( Color.black );
		owner.outputArea.setText( TextTable.getString( 216 ) );
		try {
			owner.updater.downloadArchive();
			owner.outputArea.setText( TextTable.getString( 347 ) );
			// installButton is enabled only after a successful download.
			owner.installButton.setEnabled( true );
		} catch (Exception e) {
			owner.outputArea.setForeground( Color.red );
			owner.outputArea.setText( TextTable.getString( 299 ) );
			owner.installButton.setEnabled( false );
		}
	}
	
}
