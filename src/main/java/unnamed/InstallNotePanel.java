package unnamed;

import java.awt.GridBagConstraints;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;

/**
 * Shows the install note as HTML with a clickable link or as a plain label, as chosen at
 * construction.
 */
public class InstallNotePanel extends WizardPanel
{
  public JComponent noteComponent;
  
  public boolean html;

  
  /* ************************************************* */
  public InstallNotePanel(MainFrame owner, boolean html)
  {
    super(owner);
    
    this.html = html;

    // Create note node 
    if (this.html)
    {
      // A read-only, transparent, borderless editor pane looks like a label but still lets the
      // link fire.
      this.noteComponent = new JEditorPane();
      ((JEditorPane)this.noteComponent).setEditable(false);
      this.noteComponent.setOpaque(false);
      this.noteComponent.setBorder(BorderFactory.createEmptyBorder());
      ((JEditorPane)this.noteComponent).setContentType("text/html");
  
      ((JEditorPane)this.noteComponent).addHyperlinkListener(new InstallLinkListener(this));
    }
    else
    {
      this.noteComponent = new JLabel("");
    } // end if
    
    super.setFill(GridBagConstraints.NONE);
    super.setAnchor(GridBagConstraints.NORTHWEST);
    super.addAt(this.noteComponent, 0, 0);
  } // end method
  

  /* ************************************************* */
  public final int nextPage(int step)
  {
    return -1;
  } // end method
  
  
  /* ************************************************* */
  public final boolean canGoBack()
  {
    // Going back is disabled on this page.
    return false;
  } // end method
  
  
  /* ************************************************* */
  public final void buildPage()
  {
    // Both casts depend on html still holding the value used to pick the component.
    if (this.html)
    {
      ((JEditorPane)this.noteComponent).setText(TextTable.getStringWithArg(281, "<a href='jump'>MM3-WebAssistantPrivate/install.html</a>"));
    }
    else
    {
      ((JLabel)this.noteComponent).setText(TextTable.getStringWithArg(281, "MM3-WebAssistantPrivate/install.html"));
    } // end if
    
    owner.setHeaderTitle(442);
  } // end method

  
  /* ************************************************* */
  public final void onShow()
  {
    // Focus goes to the default button rather than the note.
    owner.nextButton.grabFocus();
  } // end method
  

} // end class
