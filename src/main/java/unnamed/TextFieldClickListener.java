package unnamed;

import java.awt.Color;
import java.awt.TextField;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * AWT counterpart of FieldClickListener. It highlights the clicked host field or clears the
 * selection for the start host.
 */
public final class TextFieldClickListener extends MouseAdapter {
	
	public final AwtSettingsDialog owner;
	
	public TextFieldClickListener ( AwtSettingsDialog owner ) {
		this.owner = owner;
	}
	
	public final void mousePressed( MouseEvent t ) {
		if ( owner.selectedEntry != -1 )
			owner.entryPanel.getComponent( owner.selectedEntry )
				.setBackground( Color.white );
		TextField c = (TextField)t.getComponent();
		if ( !c.getText().equals( WebAssistantSettings.startHost ) ) {
			int count = t.getComponent().getParent().getComponentCount();
			// Candidates are components 1, 4, 7, …, one field per group of three.
			for ( int i = 1; i < count; i += 3 )
				if ( c.equals( owner.entryPanel.getComponent( i ) ) ) {
					owner.selectedEntry = i;
					break;
				}
			owner.entryPanel.getComponent( owner.selectedEntry )
				.setBackground( Color.lightGray );
		} else {
			owner.selectedEntry = -1;
		}
		owner.updateButtons();
	}
	
}
