/*
 * Icon-only toggle button with a fixed size of the icon plus four pixels each way, and a border
 * swapped on every paint to reflect selection and rollover. The borders are static, so all such
 * buttons share the same instances and the identity checks skip resetting an unchanged border.
 * paintBorder needs the installed UI to be a SelectColorToggleUI, since it casts to it.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class IconToggleButton extends JToggleButton
{
	public Dimension fixedSize;
	
	public static final Border emptyBorder= BorderFactory.createEmptyBorder(2, 2, 2, 2);
	public static final Border etchedBorder= BorderFactory.createEtchedBorder();
	public static final Border loweredBorder= BorderFactory.createLoweredBevelBorder();
	public static final Border selectedRolloverBorder= new BevelBorder(BevelBorder.LOWERED,	Step.BACKGROUND_COLOR.brighter(), Step.BACKGROUND_COLOR.darker());

	public IconToggleButton(Icon icon, boolean selected) {
		super(null, icon, selected);

		// The four extra pixels match the two-pixel empty border on each side.
		fixedSize= new Dimension(icon.getIconWidth()+ 4, icon.getIconHeight()+ 4);
		
		setOpaque(false);
		setRequestFocusEnabled(false);
		setRolloverEnabled(true);
		setBorderPainted(true);
		
		KeyStroke keyStroke= KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true);
		// Uses the inherited action listener field, so releasing Enter while focused fires the
		// button's action listeners.
		this.registerKeyboardAction(actionListener, keyStroke, JComponent.WHEN_FOCUSED);
	}

	/**
	 * Returning the same size for minimum, preferred and maximum keeps layouts from stretching or
	 * shrinking the button.
	 */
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
		SelectColorToggleUI ui= (SelectColorToggleUI)getUI();
		// Sets the UI's select colour on every paint, before the border is drawn.
		ui.setSelectColor(Step.BACKGROUND_COLOR);

		ButtonModel model= super.model;

		// A disabled button keeps whatever border it last had.
		if(model.isEnabled()) {
			if(isSelected()) {
				if(model.isRollover()) {
					// Selected and hovered, selected, hovered, neither: each state maps to one
					// shared border, and setBorder runs only when the border changes.
					if(getBorder() != selectedRolloverBorder)
						setBorder(selectedRolloverBorder);
				}
				else {
					if(getBorder() != loweredBorder)
						setBorder(loweredBorder);
				}
			}
			else
			if(model.isRollover()) { 
				if(getBorder() != etchedBorder)
					setBorder(etchedBorder);
			}
			else
			{
				if(getBorder() != emptyBorder)
					setBorder(emptyBorder);
			}
		}

		super.paintBorder(g);
	}
}
