/*
 * Switches the language index to 0 when isGerman() currently reports true and to 1 otherwise, then
 * relabels the whole wizard and its current page.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class LanguageListener implements ActionListener {
   public final WizardFrame wizard;

   public LanguageListener(WizardFrame wizard) {
      this.wizard = wizard;
   }

   public final void actionPerformed(ActionEvent event) {
      WebAssistantSettings.languageIndex = WebAssistantSettings.isGerman()?0:1;
      this.wizard.refresh();
   }
}
