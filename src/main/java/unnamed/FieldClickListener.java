package unnamed;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;

/**
 * Highlights the clicked host field in entryPanel and records its index. Clicking the start host
 * clears the selection instead.
 */
public final class FieldClickListener extends MouseAdapter {
	
	public final SettingsDialog window;
	
	public FieldClickListener ( SettingsDialog window ) {
		this.window = window;
	}
	
	public final void mousePressed( MouseEvent t ) {
		if ( window.selectedEntry != -1 )
			window.entryPanel.getComponent( window.selectedEntry )
				.setBackground( Color.white );
		JTextField c = (JTextField)t.getComponent();
		if ( !c.getText().equals( WebAssistantSettings.startHost ) ) {
			int count = t.getComponent().getParent().getComponentCount();
			// Candidates are components 1, 4, 7, …, one field per group of three.
			for ( int i = 1; i < count; i += 3 )
				if ( c.equals( window.entryPanel.getComponent( i ) ) ) {
					window.selectedEntry = i;
					break;
				}
			window.entryPanel.getComponent( window.selectedEntry )
				.setBackground( Color.lightGray );
		} else {
			window.selectedEntry = -1;
		}
		window.updateEntryButtons();
	}
	
}
