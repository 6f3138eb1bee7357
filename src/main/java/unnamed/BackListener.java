/*
 * Handles the Back button: asks the current page to commit with direction 0 and calls goBack only
 * when the returned code is at least -1.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class BackListener implements ActionListener {
   public final WizardFrame wizard;

   public BackListener(WizardFrame wizard) {
      this.wizard = wizard;
   }

   public final void actionPerformed(ActionEvent event) {
      if(this.wizard.currentPage.commit(0) >= -1) {
         this.wizard.goBack();
      }

   }
}
