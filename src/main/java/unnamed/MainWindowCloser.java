package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Routes the window close button through the dialog's own close method.
 */
public final class MainWindowCloser extends WindowAdapter {
	
	public final SettingsDialog window;
	
	public MainWindowCloser ( SettingsDialog window ) {
		this.window = window;
	}
	
	public final void windowClosing( WindowEvent e ) {
		window.close();
	}
	
}
