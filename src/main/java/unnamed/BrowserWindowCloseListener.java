/*
 * When the server log window is closed, disposes it, drops the owner's references to that frame
 * and its log area, and clears the setting that shows it.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public final class BrowserWindowCloseListener extends WindowAdapter {

  public final AwtAssistantWindow owner;

  public BrowserWindowCloseListener(AwtAssistantWindow engine) {
    owner = engine;
  }

  public final void windowClosing(WindowEvent e) {
    owner.serverFrame.dispose();
    owner.serverFrame = null;
    owner.logArea = null;
    owner.settings.clientServerFrame = false;
  }

}
