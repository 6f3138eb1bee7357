/*
 * An AWT component that paints a 40-pixel header bar. It draws a light-grey fill and a
 * gray-then-white double line along the bottom edge. An optional bold title sits at the left, and
 * a right-aligned logo at the right is built from hand-drawn line glyphs plus a text label in the
 * accent color. setTitle stores the title and requests a repaint.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

public class HeaderBar extends Component
{
  public int width;
  public String title;
  public Font titleFont;
  public Font logoFont;
  public static final Color accentColor;
  
  public HeaderBar() {
    this.titleFont = new Font("Hevetica", Font.BOLD, 16);
    this.logoFont = new Font("Hevetica", Font.PLAIN, 15);
    this.width = 100;
  }
  
  /**
   * The height is fixed at 40. The width is whatever the last paint saw, or 100 before the first
   * paint.
   */
  public final Dimension getPreferredSize() {
    return new Dimension(this.width, 40);
  }
  
  public final void paint(final Graphics g) {
    // Re-read on every paint so the bar follows resizes; the logo's left edge is taken from it.
    this.width = super.getSize().width;
    int yDist = 0;
    g.setColor(new Color(204, 204, 204));
    g.fillRect(0, 0, this.width, 40);
    g.setColor(Color.gray);
    yDist = 38;
    g.drawLine(0, yDist, this.width, yDist);
    g.setColor(Color.white);
    ++yDist;
    g.drawLine(0, yDist, this.width, yDist);
    if (this.title != null) {
      g.setFont(this.titleFont);
      g.setColor(Color.black);
      g.drawString(this.title, 10, 25);
    }
    // The logo block spans 47 pixels of glyphs and gaps plus the label width, and this places it
    // so the label ends 10 pixels before the right edge. For example, with a width of 400 and an
    // 80-pixel label, left is 273 and the label runs from 310 to 390.
    final int left = this.width - (47 + g.getFontMetrics(this.logoFont).stringWidth("WebAssistant"));
    g.setColor(HeaderBar.accentColor);
    yDist = 10;
    this.drawLetterW(g, 10 + left, yDist);
    yDist = 22;
    this.drawLetterW(g, 10 + left, yDist);
    yDist = 10;
    this.drawLetterM(g, 24 + left, yDist);
    g.setFont(this.logoFont);
    yDist = 31;
    g.drawString("WebAssistant", 37 + left, yDist);
  }
  
  /**
   * Draws two-pixel-thick strokes inside a 9 by 22 pixel box: three horizontal bars at y0, y0+10
   * and y0+20, plus vertical strokes of two different lengths.
   */
  private final void drawLetterM(final Graphics g, final int x0, final int y0) {
    g.drawLine(x0 + 2, y0, x0 + 8, y0);
    g.drawLine(x0 + 2, y0 + 1, x0 + 8, y0 + 1);
    g.drawLine(x0 + 5, y0, x0 + 5, y0 + 11);
    g.drawLine(x0 + 6, y0, x0 + 6, y0 + 11);
    g.drawLine(x0 + 7, y0, x0 + 7, y0 + 21);
    g.drawLine(x0 + 8, y0, x0 + 8, y0 + 21);
    g.drawLine(x0, y0 + 10, x0 + 8, y0 + 10);
    g.drawLine(x0, y0 + 11, x0 + 8, y0 + 11);
    g.drawLine(x0, y0 + 20, x0 + 8, y0 + 20);
    g.drawLine(x0, y0 + 21, x0 + 8, y0 + 21);
  }
  
  /**
   * Each call draws a one-pixel vertical line, because x++ returns x before incrementing. The
   * strokes fill 12 columns from x0 to x0+11. Tall strokes span 9 pixels and short ones span 3.
   */
  private final void drawLetterW(final Graphics g, final int x0, final int y0) {
    int x = x0;
    final int y2 = y0 + 3;
    final int y3 = y0 + 9;
    // vertical strokes, one pixel apart, alternating tall and short pairs
    g.drawLine(x, y0, x++, y3);
    g.drawLine(x, y0, x++, y3);
    g.drawLine(x, y0, x++, y2);
    g.drawLine(x, y0, x++, y2);
    g.drawLine(x, y0, x++, y3);
    g.drawLine(x, y0, x++, y3);
    g.drawLine(x, y0, x++, y2);
    g.drawLine(x, y0, x++, y2);
    g.drawLine(x, y0, x++, y3);
    g.drawLine(x, y0, x++, y3);
    g.drawLine(x, y0, x++, y3);
    g.drawLine(x, y0, x, y3);
  }
  
  public final void setTitle(final String title) {
    this.title = title;
    super.repaint();
  }
  
  static {
    accentColor = new Color(153, 0, 0);
  }
}
