package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

/**
 * Push button sized exactly to its icon, in the manner of IconToggleButton. Its border is etched
 * while hovered and empty otherwise.
 */
public class IconButton extends JButton
{
	public Dimension fixedSize;

	public static final Border emptyBorder= BorderFactory.createEmptyBorder(2, 2, 2, 2);
	public static final Border etchedBorder= BorderFactory.createEtchedBorder();

	public IconButton(Icon icon) {
		super(null, icon);

		// Two pixels per side for the border, so a 16x16 icon gives 20x20.
		fixedSize= new Dimension(icon.getIconWidth()+ 4, icon.getIconHeight()+ 4);

		setOpaque(false);
		setRequestFocusEnabled(false);
		setRolloverEnabled(true);
		setBorderPainted(true);

		KeyStroke keyStroke= KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true);
		this.registerKeyboardAction(actionListener, keyStroke, JComponent.WHEN_FOCUSED);
	}

	public final Dimension getMaximumSize() {
		return fixedSize;
	}

	public final Dimension getMinimumSize() {
		return fixedSize;
	}

	public final Dimension getPreferredSize() {
		return fixedSize;
	}

	public final void paintBorder(final Graphics g) {
		// A disabled button keeps the border it last had.
		if(model.isEnabled()) {
			if(model.isRollover()) {
				if(getBorder() != etchedBorder)
					setBorder(etchedBorder);
			}
			else if(getBorder() != emptyBorder)
				setBorder(emptyBorder);
		}
		super.paintBorder(g);
	}
}
