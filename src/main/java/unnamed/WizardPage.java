package unnamed;

import java.awt.Color;

/**
 * Base for wizard pages. attach must run before the shared fields below are read.
 */
public abstract class WizardPage
{
  public WebAssistantServer server;
  public WebAssistantSettings settings;
  public FilterSettings filters;
  public IdTracker statistics;
  
  /**
   * Shared status colours for subclasses.
   */
  public static final Color slateColor  = new Color(0x5a, 0x73, 0x94);
  public static final Color successColor = new Color(0x1f, 0xb5, 0x3b);
  public static final Color errorColor = new Color(0xcb, 3, 0x56);

  /* ************************************************* */
  public synchronized void appendLog(String log)
  {
  } // end method


  /* ************************************************* */
  public abstract void showStatus(String status);
  
  
  /* ################################################# */
  public abstract void showError(String error);
  
  
  /* ################################################# */
  public abstract void onPause();
  
  
  /* ################################################# */
  public abstract void onResume();
  
  
  /* ################################################# */
  public abstract void onShow();
  
  
  /* ################################################# */
  public abstract void onFinish();
  
  
  /* ################################################# */
  public abstract void showNotice(String info);
  
  
  /* ################################################# */
  public abstract void refresh();
  
  
  /* ################################################# */
  public abstract Step getPage(int direction);
  
  
  /* ################################################# */
  public final void attach(WebAssistantServer server)
  {
    // The static WebAssistantServer.settings must already be set, because its filters are read
    // right after.
    this.server = server;
    this.settings = WebAssistantServer.settings;
    
    // This needs settings assigned on the previous line; a null settings throws here.
    this.filters = this.settings.filters;
    this.statistics = server.statistics;
  } // end method
  
  
} // end class
