package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public abstract class FilteredDocument extends PlainDocument
{
  /**
   * Returns the text to insert, or null to drop the insertion entirely.
   */
  public abstract String filterText(String text);


  
  public final void insertString(int offset, String string, AttributeSet attributeset)
    throws BadLocationException
  {
    // The filtered text, not the typed text, is inserted.
    if ((string = this.filterText(string)) != null)
    {
      super.insertString(offset, string, attributeset);
    } // end if
  } // end method
  
  
} // end class
