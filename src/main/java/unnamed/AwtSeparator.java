/*
 * Draws a horizontal etched divider: a gray line on the top pixel row and a white line below it,
 * across the component's current width. The preferred size also serves as minimum and maximum.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

public class AwtSeparator extends Component {
   /**
    * Shared by all three size queries, so changing it resizes the divider in every layout role.
    */
   public Dimension size = new Dimension(100, 2);

   public final Dimension getMaximumSize() {
      return this.getPreferredSize();
   }

   public final Dimension getMinimumSize() {
      return this.getPreferredSize();
   }

   public final Dimension getPreferredSize() {
      return this.size;
   }

   public final void paint(Graphics graphics) {
      int width = super.getSize().width;
      graphics.setColor(Color.gray);
      graphics.drawLine(0, 0, width, 0);
      graphics.setColor(Color.white);
      graphics.drawLine(0, 1, width, 1);
   }
}
