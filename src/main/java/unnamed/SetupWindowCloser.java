package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Routes the window close button through the dialog's closeDialog.
 */
public final class SetupWindowCloser extends WindowAdapter {
	
	public final AwtSettingsDialog owner;
	
	public SetupWindowCloser ( AwtSettingsDialog owner ) {
		this.owner = owner;
	}
	
	public final void windowClosing( WindowEvent e ) {
		owner.closeDialog();
	}
	
}
