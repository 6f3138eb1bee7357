package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public final class ExitOnCloseListener extends WindowAdapter {

  public final AwtAssistantWindow owner;

  public ExitOnCloseListener(AwtAssistantWindow engine) {
    owner = engine;
  }

  /**
   * Closes the server before ending the process with exit status 130.
   */
  public final void windowClosing(WindowEvent e) {
    owner.frame.dispose();
    owner.server.closeServerSocket();
    System.exit(130);
  }

}
