/*
 * Handles the Next button: commits the current page with direction 1 and, if the code is at least
 * -1, passes that code to goNext.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class OkListener implements ActionListener {
   public final WizardFrame wizard;

   public OkListener(WizardFrame wizard) {
      this.wizard = wizard;
   }

   public final void actionPerformed(ActionEvent event) {
      int nextIndex;
      if((nextIndex = this.wizard.currentPage.commit(1)) >= -1) {
         this.wizard.goNext(nextIndex);
      }

   }
}
