package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Window;

/**
 * Small borderless window showing the logo and a progress bar, drawn once into an offscreen
 * buffer.
 */
public class SplashWindow extends Window
{
  public static final Color brandColor = new Color(0x99, 0, 0);
  public static final Font labelFont = new Font("Hevetica", Font.PLAIN, 15);

  // Dimensions
  public int windowWidth = 130;
  public int textWidth;
  
  public int progress;
  public float scale;
  
  public Image offscreenImage;
  public Graphics offscreenGraphics;
  
  
  /* ************************************************* */
  public SplashWindow(int stepCount)
  {
    // A Window needs an owner frame, so an unshown frame is created for it.
    super(new Frame("MM3-WebAssistant"));

    try
    {
      this.textWidth = this.getFontMetrics(labelFont).stringWidth("WebAssisntat");
    }
    catch (Exception ex)
    {
      // Used when font metrics cannot be read.
      this.textWidth = 76;
    } // end try
    
    this.textWidth += 32; // width of icon
    // Example: text width 76 plus 32 gives 108, so the window is 128 pixels wide.
    this.windowWidth = 10 /* Border left */ + this.textWidth + 10 /* Border right */;

    // Maps stepCount steps onto the text width. Example: 108 / 60 = 1.8, so progress 30 draws 54
    // pixels. Float division by a stepCount of 0 gives infinity rather than an exception.
    this.scale = (float) this.textWidth / stepCount;
    
    this.setSize(this.windowWidth, 50);

    Dimension dim = super.getToolkit().getScreenSize();
    int x = (dim.width >> 1) - (this.windowWidth >> 1);
    int y = (dim.height >> 1) - 25;

    // Clamps so the top-left corner stays on screen when the screen is smaller than the window.
    if (x < 0)
      x = 0;
    
    if (y < 0)
      y = 0;
      
    this.setLocation(x, y);
  } // end method

  
  /* ################################################# */
  public final void close()
  {
    this.dispose();
  } // end method

  
  /**
   * Draw method.
   * @param g graphics object
   */
  public final void paint(Graphics g)
  {
    // The logo is drawn only once. Later paints only add to the bar, and the buffer is never
    // cleared, so a lower progress does not shrink the drawn bar.
    if (this.offscreenImage == null)
    {
      // Draw background
      g.setColor(brandColor);
      g.fillRect(0, 0, this.windowWidth, 50);

      // Draw content
      this.offscreenImage = createImage(this.windowWidth, 50);
      this.offscreenGraphics = this.offscreenImage.getGraphics();
    
      // Draw background first
      this.offscreenGraphics.setColor(brandColor);
      this.offscreenGraphics.fillRect(0, 0, this.windowWidth, 50);
      
      this.offscreenGraphics.setColor(Color.white);
      
      // Letter W top
      drawLogoLetterW(this.offscreenGraphics, 10, 10);
      
      // Letter W bottom
      drawLogoLetterW(this.offscreenGraphics, 10, 22);

      // Mark
      drawLogoMark(this.offscreenGraphics, 10 + 14, 10);
      
      this.offscreenGraphics.setFont(labelFont);
      this.offscreenGraphics.drawString("WebAssistant", 32 + 10, 31);
    } // end if

    // Draw progress bar
    if (this.offscreenGraphics != null)
    {
      int endX = (int) (this.scale * this.progress);
      
      // The bar is 2 pixels tall at y 39-40 and stays white because nothing changes the colour
      // after the logo.
      this.offscreenGraphics.drawLine(10, 39, 10 + endX, 39);
      this.offscreenGraphics.drawLine(10, 40, 10 + endX, 40);
      
      // Copy buffer to screen
      g.drawImage(this.offscreenImage, 0, 0, this);
    } // end if
  } // end method
    
  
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


  /* ################################################# */
  public final void setProgress(int progress)
  {
    this.progress = progress;
    // The bar grows only when repaint runs paint again.
    repaint();
  } // end method
  
  
  /* ################################################# */
  public final void incrementProgress()
  {
    setProgress(this.progress + 1);
  } // end method
    
    
  /* ################################################# */
  public final void update(Graphics g)
  {
    // Paints straight from the buffer without clearing the background first.
    paint(g);
  } // end method
  

} // end class
