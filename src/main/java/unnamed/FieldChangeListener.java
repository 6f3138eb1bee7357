package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

// ******************************************************************************
/**
 * Class FieldChangeListener rechecks the settings panel on every field change.
 */
public class FieldChangeListener implements DocumentListener
// ******************************************************************************
{
  /**
   * Re-checks whether the settings form is complete after any text change.
   */
  public SettingsPanel panel;
  

  public FieldChangeListener(SettingsPanel panel)
  {
    this.panel = panel;
  } // end constructor
  
  
  /**
   * All three callbacks do the same, so typing, deleting and attribute changes all update the
   * buttons.
   */
  public final void changedUpdate(DocumentEvent e)
  {
    this.panel.updateCompletionState();
  } // end method


  public final void insertUpdate(DocumentEvent e)
  {
    this.panel.updateCompletionState();
  } // end method


  public final void removeUpdate(DocumentEvent e)
  {
    this.panel.updateCompletionState();
  } // end method
  
  
} // end class
