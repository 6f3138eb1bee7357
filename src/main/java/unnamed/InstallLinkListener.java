package unnamed;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Opens the installation page when the link in the note panel is clicked.
 */
public final class InstallLinkListener implements HyperlinkListener
{
  public final InstallNotePanel notePanel;

  
  /**
   * Creates install link listener.
   * @param panel of link.
   */
  public InstallLinkListener(InstallNotePanel panel)
  {
    super();
    this.notePanel = panel;
  } // end method
  
  
  /** 
   * Hyperlink update
   * @param e
   **/
  public final void hyperlinkUpdate(HyperlinkEvent e)
  {
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
    {
      // Hover events are ignored. The panel's owner must be a SwingInstallWizard, or this cast throws.
      WebAssistantServer.openBrowser(((SwingInstallWizard)notePanel.owner).findPageUrl("installation"));
    } // end if
  } // end method  
  
  
} // end class
