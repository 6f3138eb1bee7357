package unnamed;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Every field is static. The constructor fills them, so getIcon before construction fails on a
 * null array.
 */
public class ImageResources
{
  public static byte[][] imageData;
  
  public static Image bannerImage;
  public static Image badgeImage;
  
  
  public ImageResources()
    throws Exception
  {
    ImageResources.imageData = new byte[60][];
    WebPages.readGifFrames(this.getClass().getResourceAsStream("/image.dat"), ImageResources.imageData, 0, 60);

    // Frames 25 and 26 must be among the 60 read above.
    ImageResources.bannerImage = Toolkit.getDefaultToolkit().createImage(ImageResources.imageData[25]);
    ImageResources.badgeImage = Toolkit.getDefaultToolkit().createImage(ImageResources.imageData[26]);
    
    // Load favicon.ico
    try
    {
      InputStream stream = this.getClass().getResourceAsStream("/favicon.ico");
      // 318 is only the chunk size; the loop copies until end of stream whatever the length.
      ByteArrayOutputStream bs = new ByteArrayOutputStream(318);
      
      byte buffer[] = new byte[318];
      int count;
      
      while ((count = stream.read(buffer, 0, 318)) != -1)
      {
        bs.write(buffer, 0, count);
      } // end while

      bs.flush();
      bs.close();

      stream.close();
      
      ImageResources.faviconBytes = bs.toByteArray();
    }
    catch (Exception ex)
    {
      // Any failure, including a missing resource, leaves faviconBytes null.
      ImageResources.faviconBytes = null;
    } // end try
  } // end method
  
  /**
   * This initializer runs at class load, before any constructor, so it never overwrites the loaded
   * bytes.
   */
  public static byte[] faviconBytes = null;
  
    
  /* ************************************************* */
  public static Icon getIcon(int id)
  {
    // Create new icon
    return new ImageIcon(ImageResources.imageData[id]);
  } // end method
  
  
} // end class
