/*
 * Paints a 15-pixel radio button icon from the button model in layers: a gradient face, a
 * highlight ring while armed but not pressed, a dot when selected, and the rim last so it sits on
 * top. Antialiasing is switched on for the drawing and the previous hint restored afterwards.
 * paintIcon needs a Graphics2D and a component that is an AbstractButton, since it casts both.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;

public class RadioButtonIcon implements Icon
{
	/**
	 * Shared two-pixel pen for the highlight ring; BasicStroke is immutable, so one instance
	 * serves every icon.
	 */
	public static final Stroke highlightStroke= new BasicStroke(2.0f);
  
	private final void drawRim(final Graphics2D g2, final boolean enabled, final int x, final int y, final int width, final int height) {
		Color color;
		if(enabled)
			color= new Color(128,128, 128);
		else
			color= new Color(189, 190, 176);

		g2.setColor(color);
		g2.drawOval(x, y, width, height);
	}

	private final void fillDot(final Graphics2D g2, final Component c, final boolean enabled, final int x, final int y, final int width, final int height) {
		// Moves the origin to the dot's corner and back afterwards, so the caller's coordinates
		// are unchanged.
		g2.translate(x, y);
		Color color;

		if(enabled) {
			color= new Color(33, 161, 33);

			g2.setColor(color);
			g2.fillOval(0, 0, width, height);
		}
		else {
			color= new Color(189, 190, 176);

			g2.setColor(color);
			g2.fillOval(0, 0, width, height);
		}

		g2.translate(-x, -y);
	}

	private final void paintFace(final Graphics2D g2, final boolean pressed, final int x, final int y, final int width, final int height) {
		Color fullColor, emptyColor;

		if(pressed) {
			fullColor= new Color(189, 190, 176);
			emptyColor= new Color(255, 255, 255);
		}
		else {
			fullColor= new Color(236, 233, 216);
			emptyColor= new Color(255, 255, 255);
		}

		// The gradient runs diagonally from the top-left to the bottom-right corner; pressing
		// makes the start colour darker.
		g2.setPaint(new GradientPaint(x, y, fullColor, x + width, y + height, emptyColor));
		g2.fillOval(x, y, width, height);
	}

	private final void paintHighlight(final Graphics2D g2, final int x, final int y, final int width, final int height) {
		// Saves the current stroke so the wider pen does not leak into later drawing.
		Stroke stroke= g2.getStroke();
		Color color= new Color(255, 204, 0);

		g2.setColor(color);
		g2.setStroke(highlightStroke);
		g2.drawOval(x, y, width, height);
		g2.setStroke(stroke);
	}

	public final int getIconHeight() {
		// One pixel more than the 14-pixel circles, since drawOval with size 14 covers 15 pixels
		// including the rim outline.
		return 15;
	}

	public final int getIconWidth() {
		return 15;
	}

	public final void paintIcon(final Component c, final Graphics g, final int x, final int y) {
		Graphics2D g2= (Graphics2D)g;
		AbstractButton b= (AbstractButton)c;
		ButtonModel model= b.getModel();
		Object oldAntialiasing= g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Passing the pressed state here lets the face itself show a press.
		this.paintFace(g2, model.isPressed(), x, y, 14, 14);

		// The ring is inset one pixel and 12 wide, so it sits inside the 14-pixel face and under
		// the rim.
		if(model.isArmed() && !model.isPressed())
			this.paintHighlight(g2, x + 1, y + 1, 12, 12);

		// The 7-pixel dot starts 4 pixels in, placing it near the centre of the 14-pixel face.
		if(model.isSelected())
			this.fillDot(g2, c, model.isEnabled(), x + 4, y + 4, 7, 7);

		this.drawRim(g2, model.isEnabled(), x, y, 14, 14);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialiasing);
	}

}
