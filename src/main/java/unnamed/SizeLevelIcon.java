package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/* ******************************************************** */
/**
 * Class SizeLevelIcon shows the number of entries as a level image.
 */ 
public class SizeLevelIcon implements Icon
/* ******************************************************** */
{
  /**
   * One image per level. They are loaded from frames 45 to 51, which must lie within the 60 loaded
   * frames.
   */
  public Image idleImage;
  public Image tier6Image;
  public Image tier5Image;
  public Image tier4Image;
  public Image tier3Image;
  public Image tier2Image;
  public Image tier1Image;
  
  public TransferModel source;

  
  /* ************************************************* */
  public SizeLevelIcon(TransferModel model)
  {
    super();
    
    this.source = model;

    // Load icons
    this.idleImage = ((ImageIcon)ImageResources.getIcon(45)).getImage();
    
    this.tier1Image = ((ImageIcon)ImageResources.getIcon(46)).getImage();
    this.tier2Image = ((ImageIcon)ImageResources.getIcon(47)).getImage();
    this.tier3Image = ((ImageIcon)ImageResources.getIcon(48)).getImage();
    this.tier4Image = ((ImageIcon)ImageResources.getIcon(49)).getImage();
    this.tier5Image = ((ImageIcon)ImageResources.getIcon(50)).getImage();
    this.tier6Image = ((ImageIcon)ImageResources.getIcon(51)).getImage();
  } // end constructor

  
  /* ################################################# */
  public final int getIconHeight()
  {
    // The icon size is a fixed 20 by 20 pixels, whatever the image sizes.
    return 20;
  } // end method
  
  
  /* ################################################# */
  public final int getIconWidth()
  {
    return 20;
  } // end method


  /* ################################################# */
  public final void paintIcon(Component component, Graphics g, int x, int y)
  {
    // Size level
    int count = this.source.items.size();
    
    // Tests run from the highest level down and the first match wins: 0 shows idle, 1-5 tier 1,
    // 6-10 tier 2, 11-50 tier 3, 51-100 tier 4, 101-500 tier 5 and 501 and up tier 6.
    if (count > 500)
    {
      // Every level draws at the fixed offset (1, 2).
      g.drawImage(this.tier6Image, 1, 2, component);
    }
    else if (count > 100)
    {
      g.drawImage(this.tier5Image, 1, 2, component);
    }
    else if (count > 50)
    {
      g.drawImage(this.tier4Image, 1, 2, component);
    }
    else if (count > 10)
    {
      g.drawImage(this.tier3Image, 1, 2, component);
    }
    else if (count > 5)
    {
      g.drawImage(this.tier2Image, 1, 2, component);
    }
    else if (count > 0)
    {
      g.drawImage(this.tier1Image, 1, 2, component);
    }
    else
    {
      g.drawImage(this.idleImage, 1, 2, component);
    } // end if
  } // end method
  
  
} // end class
