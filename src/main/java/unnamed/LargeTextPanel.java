/*
 * A wizard page that shows read-only text entry 377 and sets wizard message 442. Going back is
 * disabled, and focus moves to the wizard's Next button when the page is shown.
 */
package unnamed;

import java.awt.TextArea;

public class LargeTextPanel extends AwtWizardPage
{
  public TextArea textArea;
  
  public LargeTextPanel(final WizardFrame wiz) {
    super(wiz);
    this.textArea = new TextArea(15, 20);
    this.textArea.setEditable(false);
    super.setWeight(1.0);
    super.setInsets(0);
    super.placeAt(this.textArea, 0, 0);
  }
  
  /**
   * Always returns -1, whichever direction is passed.
   */
  public final int commit(final int direction) {
    return -1;
  }
  
  public final boolean canGoBack() {
    return false;
  }
  
  public final void refresh() {
    this.textArea.setText(TextTable.getString(377));
    this.wizard.setMessage(442);
  }
  
  public final void onShow() {
    this.wizard.nextButton.requestFocus();
  }
}
