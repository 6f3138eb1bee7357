package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Moves focus to the target on any mouse press. The window argument is not kept.
 */
public class FocusOnPressListener extends MouseAdapter {
	
	public JComponent target;
	
	public FocusOnPressListener( SettingsDialog window, JComponent target ) {
		this.target = target;
	}
	
	public final void mousePressed( MouseEvent t ) {
		target.grabFocus();
	}
	
}
