/*
 * Handles the Cancel button by closing the wizard as a cancel, which ends the process when the
 * frame is not closable.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class CancelListener implements ActionListener {
   public final WizardFrame wizard;

   public CancelListener(WizardFrame wizard) {
      this.wizard = wizard;
   }

   public final void actionPerformed(ActionEvent event) {
      this.wizard.close(true);
   }
}
