package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

public class Separator extends JComponent {

	public Dimension size;

	public Separator() {
		// Minimum, maximum and preferred sizes all return this 100x2 object, so the two painted
		// rows fill the height.
		size = new Dimension( 100, 2 );
	}

	public final Dimension getMaximumSize() {
		return getPreferredSize();
	}

	public final Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public final Dimension getPreferredSize() {
		return size;
	}

	public final void paint( Graphics g ) {
		// draws an etched line: gray on top, white below
		int width = getWidth();
		g.setColor( Color.gray );
		g.drawLine( 0, 0, width, 0 );
		g.setColor( Color.white );
		g.drawLine( 0, 1, width, 1 );
	}

}
