/*
 * Treats the window's close box as Cancel, so closing a non-closable wizard ends the process.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public final class WindowCloseListener extends WindowAdapter {
   public final WizardFrame wizard;

   public WindowCloseListener(WizardFrame wizard) {
      this.wizard = wizard;
   }

   public final void windowClosing(WindowEvent event) {
      this.wizard.close(true);
   }
}
