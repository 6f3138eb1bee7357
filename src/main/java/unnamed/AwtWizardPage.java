/*
 * Base for pages shown inside a WizardFrame. The frame asks a page whether Back and Next are
 * allowed, calls refresh to relabel it after a language change, calls onShow once it is visible,
 * and passes commit the direction of navigation.
 */
package unnamed;

import java.awt.Checkbox;
import java.awt.Label;

public abstract class AwtWizardPage extends GridPanel {
   public WizardFrame wizard;

   /**
    * The Back and Next listeners only navigate when the returned code is -1 or greater, so lower
    * values keep the page in place.
    */
   public abstract int commit(int direction);

   public final void setCheckboxLabel(Checkbox checkbox, int messageId) {
      checkbox.setLabel(TextTable.getString(messageId));
   }

   public final void setLabelText(Label label, int messageId) {
      label.setText(TextTable.getString(messageId));
   }

   public final void setLabelTextRaw(Label label, int messageId) {
      label.setText(TextTable.getLabel(messageId));
   }

   public void onShow() {
   }

   public boolean canGoBack() {
      return true;
   }

   public final boolean allowsLanguageChange() {
      return true;
   }

   public boolean canGoNext() {
      return true;
   }

   public abstract void refresh();

   public AwtWizardPage(WizardFrame wizard) {
      this.wizard = wizard;
   }
}
