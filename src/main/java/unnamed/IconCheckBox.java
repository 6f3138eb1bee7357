/*
 * A check box with no text that shows only its icon, sized to the icon plus two pixels on each
 * side. It paints no background, and its flat border turns etched while the mouse is over it. A
 * select color is set on its UI before each border paint.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

// provides a modern looking checkbox button

public class IconCheckBox extends JCheckBox
{
  public static final Border emptyBorder
    = BorderFactory.createEmptyBorder(2, 2, 2, 2);

  public static final Border etchedBorder
    = BorderFactory.createEtchedBorder();

  public Dimension iconSize;

  public IconCheckBox(Icon icon, boolean selected)
  {
    super(null, icon, selected);
    iconSize = new Dimension(icon.getIconWidth() + 4, icon.getIconHeight() + 4);
    setOpaque(false); // prevent bg painting
    setRequestFocusEnabled(false); // pevent recieving focus
    setRolloverEnabled(true);
    setBorderPainted(true);

    KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true);
    // Releasing Enter while the box has focus is routed to the button's own action listener.
    registerKeyboardAction(actionListener, stroke,
      JComponent.WHEN_FOCUSED);
  }

  public final Dimension getMaximumSize() { return iconSize; }
  public final Dimension getMinimumSize() { return iconSize; }
  public final Dimension getPreferredSize() { return iconSize; }

  public final void paintBorder(Graphics g)
  {
    ((SelectColorToggleUI)getUI()).setSelectColor(
      Step.BACKGROUND_COLOR);

    // The UI must be a SelectColorToggleUI for the cast above. The two shared borders are compared
    // by identity and set only when they differ, so repeated paints do not keep replacing the
    // border; a disabled box keeps whichever border it last had.
    if (model.isEnabled())
    {
      if (model.isRollover())
      {
        if (getBorder() != etchedBorder)
          setBorder(etchedBorder);

      } else if (getBorder() != emptyBorder) {
        setBorder(emptyBorder);
      }
    }
    super.paintBorder(g);
  }
}
