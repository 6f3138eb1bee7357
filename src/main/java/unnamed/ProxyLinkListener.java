package unnamed;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Opens the proxy configuration page when the link in the info panel is clicked.
 */
public final class ProxyLinkListener implements HyperlinkListener
{
  public final InstallInfoPanel panel;

  
  /**
   * Creates Proxy Link Listener.
   * @param panel Of link.
   */
  public ProxyLinkListener(InstallInfoPanel panel)
  {
    super();
    this.panel = panel;
  } // end method
  
  
  /** 
   * Hyperlink update
   * @param e
   **/
  public final void hyperlinkUpdate(HyperlinkEvent e)
  {
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
    {
      // The panel's owner must be a SwingInstallWizard, or this cast throws.
      WebAssistantServer.openBrowser(
        ((SwingInstallWizard)panel.owner).findPageUrl("proxyConfiguration"));
    } // end if
  } // end method  
  
  
} // end class
