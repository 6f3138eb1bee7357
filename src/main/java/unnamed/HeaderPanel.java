package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * Paints a fixed 40-pixel header: background, optional title at the left, and the logo mark with
 * its label pushed to the right edge.
 */
public class HeaderPanel extends JComponent
{
  public String title;
  
  
  public static final Color brandColor = new Color(0x99, 0, 0);
  public Font titleFont = new Font("Hevetica", Font.BOLD, 16);
  public Font labelFont = new Font("Hevetica", Font.PLAIN, 15);

  
  public int width = 100;

  public HeaderPanel()
  {
    // Only the initial width of 100 is used here; paintComponent re-reads the real width on every
    // paint.
    super.setPreferredSize(new Dimension(width, 40));
  }

  /**
   * Draws a 9-pixel-wide, 22-pixel-tall mark from paired lines, so every stroke is 2 pixels thick.
   */
  private final void drawLogoMark(Graphics g, int x, int y)
  {
    // Mark
    g.drawLine(x + 2, y,  x + 8, y);
    g.drawLine(x + 2, y + 1, x + 8, y + 1);

      g.drawLine(x + 5, y, x + 5, y + 11);
      g.drawLine(x + 6, y, x + 6, y + 11);

      g.drawLine(x + 7, y, x + 7, y + 21);
      g.drawLine(x + 8, y, x + 8, y + 21);

      g.drawLine(x, y + 10, x + 8, y + 10);
      g.drawLine(x, y + 11, x + 8, y + 11);

      g.drawLine(x, y + 20, x + 8, y + 20);
      g.drawLine(x, y + 21, x + 8, y + 21);
  } // end method
  
  
  /* ************************************************* */
  public final void paintComponent(Graphics g)
  {
    width = super.getWidth();
    
    if (MainFrame.trueColorDisplay)
    {
      Graphics2D g2 = (Graphics2D)g;
      
      GradientPaint gradient =
             new GradientPaint(0, 40, Color.white, width, 0, new Color(236, 233, 216));
      g2.setPaint(gradient);
      g2.fillRect(0, 0, width, 40);

      // g and g2 are the same object, so the line at y 38 below is drawn with this gradient paint.
      gradient =
        new GradientPaint(0, 0, new Color(236, 233, 216), width, 0, new Color(236, 233, 216).darker());
      g2.setPaint(gradient);   
      g.drawLine(0, 38, width - 0, 38);
      g.setColor(Color.white); g.drawLine(0, 39, width - 0, 39);
    }
    else
    {
      g.setColor(new Color(0xcc, 0xcc, 0xcc));
      g.fillRect(0, 0, width, 40);

      g.setColor(Color.gray);
      g.drawLine(0, 38, width - 0, 38);
      g.setColor(Color.white); g.drawLine(0, 39, width - 0, 39);
    } // end if

    // Title
    if (title != null)
    {
      g.setFont(this.titleFont);
      g.setColor(Color.black);
      g.drawString(title, 10, 25);
    } // end if

    // Calculate positions
    width = width - 10 - 2 - 2 - 33;
    // After this step the field holds the logo's left offset, not the panel width. Example: width
    // 400 and label width 90 give 400 - 47 - 90 = 263, so the glyphs start at 273, the mark at 287
    // and the label at 300.
    width -= g.getFontMetrics(this.labelFont).stringWidth("WebAssistant");

    // Logo
    g.setColor(brandColor);
    
    // Letter W
    drawLogoLetterW(g, width + 10, 10);
    // The second W sits 12 pixels below the first, which stacks the two glyphs into one logo.
    drawLogoLetterW(g, width + 10, 22);
    
    // Mark
    drawLogoMark(g, width + 14 + 10, 10);
    
    
    g.setFont(this.labelFont);
    g.drawString("WebAssistant", width + 10 + 27, 31);
  } // end method
  
  
  /**
   * Each x++ returns the old x, so every line is vertical at one column. Twelve columns x..x+11
   * reach y2 (9 down) or y1 (3 down).
   */
  private final void drawLogoLetterW(Graphics g, int x, int y)
  {
    int y1 = y + 3;
    int y2 = y + 9;

    g.drawLine(x,    y,  x++,  y2);
    g.drawLine(x,    y,  x++,  y2);
    g.drawLine(x,    y,  x++,  y1);
    g.drawLine(x,    y,  x++,  y1);
    g.drawLine(x,    y,  x++,  y2);
    g.drawLine(x,    y,  x++,  y2);
    
    g.drawLine(x,    y,  x++,  y1);
    g.drawLine(x,    y,  x++,  y1);
    g.drawLine(x,    y,  x++,  y2);
    g.drawLine(x,    y,  x++,  y2);
    g.drawLine(x,    y,  x++,  y2);
    g.drawLine(x,    y,  x,    y2);
  } // end method

  
  /* ************************************************* */
  public final void setTitle(String title)
  {
    this.title = title;
    // Repaints so a new title shows at once.
    this.repaint();
  } // end method
  
  
} // end class
