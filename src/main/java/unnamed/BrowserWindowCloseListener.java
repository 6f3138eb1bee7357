package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public final class BrowserWindowCloseListener extends WindowAdapter {

  public final PlainEngine owner;

  public BrowserWindowCloseListener(PlainEngine engine) {
    owner = engine;
  }

  /**
   * Clearing clientServerFrame keeps refresh from reopening the browser window.
   */
  public final void windowClosing(WindowEvent e) {
    owner.browserFrame.dispose();
    owner.browserFrame = null;
    owner.browserTextArea = null;
    owner.settings.clientServerFrame = false;
  }

}
