package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public final class ExitOnCloseListener extends WindowAdapter {

  public final PlainEngine owner;

  public ExitOnCloseListener(PlainEngine engine) {
    owner = engine;
  }

  /**
   * Closes the installer before ending the process with exit status 130.
   */
  public final void windowClosing(WindowEvent e) {
    owner.mainFrame.dispose();
    owner.installer.close();
    System.exit(130);
  }

}
