/*
 * Forwards every text change to the owner's updateValidity, so the register page rechecks its
 * input after each edit.
 */
package unnamed;

import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class TextChangeListener implements TextListener
{
  public RegisterPage owner;
  
  public TextChangeListener(final RegisterPage owner) {
    this.owner = owner;
  }
  
  public final void textValueChanged(final TextEvent e) {
    this.owner.updateValidity();
  }
}
