/*
 * The Swing form of a choice page. It shows scrollable read-only text, a separator, a prompt label
 * and two radio buttons in one group. Finishing stays disabled until the first button click, and
 * the selected button decides the next page. buildPage fills every text from numbered string-table
 * entries and scrolls the text back to the top.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SwingChoicePanel extends WizardPanel implements ActionListener
{
  public JTextArea textArea;
  public JLabel label;
  public JRadioButton optionA;
  public JRadioButton optionB;
  /**
   * Becomes true on the first button action. Nothing in this class sets it back to false.
   */
  public boolean confirmed;
  
  public SwingChoicePanel(final MainFrame frame) {
    super(frame);
    this.confirmed = false;
    this.setBorder(BorderFactory.createEmptyBorder());
    (this.textArea = new JTextArea(15, 40)).setEditable(false);
    this.textArea.setLineWrap(false);
    this.textArea.setWrapStyleWord(false);
    this.textArea.setBackground(new Color(240, 240, 240));
    this.textArea.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 0));
    final JScrollPane scrollpane = new JScrollPane(this.textArea);
    scrollpane.setBorder(BorderFactory.createEmptyBorder());
    // 31 is ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER. Line wrap is also off, so long lines
    // are clipped rather than scrollable.
    scrollpane.setHorizontalScrollBarPolicy(31);
    this.label = new JLabel();
    (this.optionA = new JRadioButton("", false)).addActionListener(this);
    this.optionA.setOpaque(false);
    (this.optionB = new JRadioButton("", false)).addActionListener(this);
    this.optionB.setOpaque(false);
    // The ButtonGroup makes the two buttons mutually exclusive. Both start unselected.
    final ButtonGroup cbx = new ButtonGroup();
    cbx.add(this.optionA);
    cbx.add(this.optionB);
    super.setWeight(1.0);
    super.setInsets(0);
    super.addAt(scrollpane, 0, 0);
    super.setWeight(1.0, 0.0);
    super.addAt(new Separator(), 0, 1);
    super.setInsets(15, 10, 0, 5);
    super.addAt(this.label, 0, 2);
    super.setInsets(5, 5, 0, 5);
    super.addAt(this.optionA, 0, 3);
    super.setInsets(0, 5, 5, 5);
    super.addAt(this.optionB, 0, 4);
  }
  
  /**
   * The page argument is ignored. The result is 12 if the second button is selected, and 2
   * otherwise, including when nothing is selected.
   */
  public final int nextPage(final int page) {
    return this.optionB.isSelected() ? 12 : 2;
  }
  
  /**
   * Only the first action refreshes the owner's navigation buttons. Later clicks return early.
   */
  public final void actionPerformed(final ActionEvent e) {
    if (!this.confirmed) {
      this.confirmed = true;
      this.owner.updateNavButtons();
    }
  }
  
  public final boolean canFinish() {
    return this.confirmed;
  }
  
  public final boolean usesScrollPane() {
    // The text area has its own scroll pane.
    return false;
  }
  
  public final void buildPage() {
    final StringBuffer sb = new StringBuffer(String.valueOf(TextTable.getString(493)));
    sb.append(TextTable.getStringWithArg(490, "private"));
    this.textArea.setText(sb.toString());
    // Puts the caret at the start so the scroll pane shows the top of the newly set text.
    this.textArea.setCaretPosition(0);
    super.setLabelText(this.label, 499);
    super.setButtonText(this.optionA, 10);
    super.setButtonText(this.optionB, 249);
    this.owner.setHeaderTitle(159);
  }
  
  public final void onShow() {
    this.optionA.grabFocus();
  }
}
