/*
 * An AWT wizard page that shows read-only text, a prompt label and two mutually exclusive
 * checkboxes. Forward navigation stays blocked until the user picks either option, and the choice
 * then decides which page comes next. refresh fills every visible text from numbered string-table
 * entries, and onShow puts focus on the first option.
 */
package unnamed;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ChoicePanel extends AwtWizardPage implements ItemListener
{
  public TextArea textArea;
  public Label label;
  public Checkbox optionA;
  public Checkbox optionB;
  /**
   * Starts false and becomes true on the first selection. Nothing in this class sets it back to
   * false.
   */
  public boolean confirmed;
  
  public ChoicePanel(final WizardFrame wiz) {
    super(wiz);
    this.confirmed = false;
    this.textArea = new TextArea(15, 40);
    this.textArea.setEditable(false);
    this.textArea.setBackground(new Color(240, 240, 240));
    this.label = new Label();
    // Putting both checkboxes in one group makes them behave as radio buttons. Both start
    // unselected, and this panel listens to each of them.
    final CheckboxGroup cbx = new CheckboxGroup();
    (this.optionA = new Checkbox("", cbx, false)).addItemListener(this);
    (this.optionB = new Checkbox("", cbx, false)).addItemListener(this);
    super.setWeight(1.0);
    super.setInsets(0);
    super.placeAt(this.textArea, 0, 0, -1, 1);
    super.setWeights(1.0, 0.0);
    super.setInsets(5, 10, 0, 5);
    super.placeAt(this.label, 0, 1, -1, 1);
    super.setInsets(5, 5, 0, 5);
    super.placeAt(this.optionA, 0, 2);
    super.setInsets(0, 5, 5, 5);
    super.placeAt(this.optionB, 0, 3);
  }
  
  /**
   * The direction argument is ignored. The result is 12 when the second option is selected, and 2
   * otherwise, which includes the case where neither option is selected.
   */
  public final int commit(final int direction) {
    return this.optionB.getState() ? 12 : 2;
  }
  
  public final boolean canGoNext() {
    return this.confirmed;
  }
  
  /**
   * Only the first selection has an effect: it sets confirmed and asks the wizard to re-evaluate
   * its buttons, so Next becomes enabled. Later toggles return early, because canGoNext already
   * answers true.
   */
  public final void itemStateChanged(final ItemEvent e) {
    if (!this.confirmed) {
      this.confirmed = true;
      this.wizard.updateButtons();
    }
  }
  
  /**
   * The body text is entry 493 followed by entry 490, with the argument "private" substituted into
   * 490.
   */
  public final void refresh() {
    final StringBuffer sb = new StringBuffer(String.valueOf(TextTable.getString(493)));
    sb.append(TextTable.getStringWithArg(490, "private"));
    this.textArea.setText(sb.toString());
    super.setLabelText(this.label, 499);
    super.setCheckboxLabel(this.optionA, 10);
    super.setCheckboxLabel(this.optionB, 249);
    this.wizard.setMessage(159);
  }
  
  public final void onShow() {
    this.optionA.requestFocus();
  }
}
