package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/* ******************************************************** */
/**
 * Class DialogCloseListener closes the about dialog.
 */ 
public final class DialogCloseListener extends WindowAdapter
/* ******************************************************** */
{
  /**
   * Closes the about dialog when the window's close box is used.
   */
  public final AboutDialog dialog;

  
  /* ************************************************* */
  public DialogCloseListener(AboutDialog dialog)
  {
    super();
    this.dialog = dialog;
  } // end constructor
  
  
  /* ************************************************* */
  public final void windowClosing(WindowEvent e)
  {
    // close() may end the whole VM when the dialog was opened with exitOnClose.
    this.dialog.close();
  } // end method
  
  
} // end class
