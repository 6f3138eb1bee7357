/*
 * A wizard page that shows read-only text entry 124 and sets wizard message 215.
 */
package unnamed;

import java.awt.TextArea;

public class SmallTextPanel extends AwtWizardPage
{
  public TextArea textArea;
  
  public SmallTextPanel(final WizardFrame wiz) {
    super(wiz);
    this.textArea = new TextArea(10, 10);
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
  
  public final void refresh() {
    this.textArea.setText(TextTable.getString(124));
    this.wizard.setMessage(215);
  }
}
