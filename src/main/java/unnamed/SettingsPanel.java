package unnamed;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Settings form page. The complete flag drives whether Finish is enabled.
 */
public class SettingsPanel extends WizardPanel
{
  public EmailValidator formData = new EmailValidator();
  public Registration settings;
  public boolean isFirstStep;
  /**
   * Cached so owner.updateButtons runs only when completeness actually changes.
   */
  public boolean complete = false;
  
  /**
   * GUI Components
   */
  public JLabel titleLabel;
  public JLabel nameLabel; public JTextField nameField;
  public JComboBox modeCombo;
  public JLabel hostLabel; public JTextField hostField;
  public JLabel portLabel; public JTextField portField;
  public JLabel keyLabel; public JTextField keyField;
  public JRadioButton secureCheck;
  
  
  
  /* ################################################# */
  public SettingsPanel(MainFrame owner, boolean firstStep)
  {
    super(owner);
    
    this.isFirstStep = firstStep;
    // WebAssistantSettings.owner must be set before construction, because createComponents reads
    // it.
    this.settings = WebAssistantSettings.owner;

    // Components must exist before layoutComponents adds them.
    this.createComponents();
    this.layoutComponents();
  } // end constructor

  
  /* ################################################# */
  public final int nextPage(int direction)
  {
    // Direction 0 leaves without storing anything. Every other direction stores the form and
    // saves, and all paths return -1.
    if (direction == 0)
      return -1;

    // Mapping: nameField to company, hostField to firstName, portField to lastName and keyField to
    // email.
    this.settings.company = readTrimmed(this.nameField);
    this.settings.salutationIndex = this.modeCombo.getSelectedIndex();
    this.settings.firstName = readTrimmed(this.hostField);
    this.settings.lastName = readTrimmed(this.portField);
    this.settings.email = readTrimmed(this.keyField);
    this.settings.languageIndex = WebAssistantSettings.languageIndex;
    
    // Save settings
    this.settings.save(secureCheck.isSelected() ? 4 : 2);
    
    return -1;
  } // end method
  

  /* ################################################# */
  public final boolean canGoBack()
  {
    return (!this.isFirstStep);
  }// end method
  
  
  /* ################################################# */
  public final boolean canFinish()
  {
    return this.complete;
  } // end method
  
  
  /**
   * Empty or whitespace-only input is stored as null, not as an empty string.
   */
  private final String readTrimmed(JTextField field)
  {
    String text = field.getText().trim();
    return ((text.length() > 0) ? text : null);
  } // end method
  
    
  /* ################################################# */
  public final void buildPage()
  {
    // Title
    this.setLabelText(this.titleLabel, 78);

    // Labels
    this.setLabelAltText(this.nameLabel, 510);

    // Keeps the current choice when the items are rebuilt. Before the first fill the index is -1,
    // so the stored salutation is used, which must be -1, 0 or 1 for the two-item list.
    int mode = this.modeCombo.getSelectedIndex();
    mode = (mode >= 0)? mode : this.settings.salutationIndex;
    
    this.modeCombo.removeAllItems();
    this.modeCombo.addItem(TextTable.getString(425));
    this.modeCombo.addItem(TextTable.getString(285));
    
    this.modeCombo.setSelectedIndex(mode);
    
    this.setLabelAltText(this.hostLabel, 29);
    this.setLabelAltText(this.portLabel, 326);
    this.setLabelAltText(this.keyLabel, 2);
    
    this.setButtonText(this.secureCheck, 126);
    
    owner.setHeaderTitle(311);
  } // end method
  
  
  /**
   * The grid helpers keep their last settings, so each add first sets its full set of constraints.
   */
  private final void setLabelConstraints()
  {
    super.setWeight(0.0);
    super.setInsets(0);
    super.setFill(GridBagConstraints.NONE);
    super.setAnchor(GridBagConstraints.EAST);
  } // end method
  
  
  private final void setFieldConstraints()
  {
    super.setWeight(1.0, 0.0);
    super.setInsets(0, 10, 0, 0);
    super.setFill(GridBagConstraints.HORIZONTAL);
    super.setAnchor(GridBagConstraints.NORTH);
  } // end method
  
  
  /* ################################################# */
  private final void createComponents()
  {
    this.titleLabel = new JLabel("");

    FieldChangeListener fieldListener = new FieldChangeListener(this);

    this.nameLabel = new JLabel("");
    this.nameField = new JTextField(20);
    setFieldText(this.nameField, this.settings.company);
    // Listeners are added only after the initial text, so prefilling does not re-check
    // completeness during construction.
    this.nameField.getDocument().addDocumentListener(fieldListener);
    
    this.modeCombo = new JComboBox();

    this.hostLabel = new JLabel("");
    this.hostField = new JTextField(20);
    this.setFieldText(this.hostField, this.settings.firstName);
    this.hostField.getDocument().addDocumentListener(fieldListener);
 
    this.portLabel = new JLabel("");
    this.portField = new JTextField(20);
    this.setFieldText(this.portField, this.settings.lastName);
    this.portField.getDocument().addDocumentListener(fieldListener);
  
    this.keyLabel = new JLabel("");
    this.keyField = new JTextField(20);
    // The document is replaced before the text is set and before the listener is added, so the
    // text goes through the Translator document and the listener sits on the document in use.
    this.keyField.setDocument(new Translator());
    this.setFieldText(this.keyField, this.settings.email);
    this.keyField.getDocument().addDocumentListener(fieldListener);
  
    // The initial state comes from Registration flag 5.
    this.secureCheck = new JRadioButton("", Registration.hasFlag(5));
    this.secureCheck.setOpaque(false);
  } // end method
  

  /* ################################################# */
  private final void layoutComponents()
  {
    super.setWeight(1.0, 0.0);
    super.setInsets(0, 0, 20, 0);
    super.addSpanned(this.titleLabel, 0, 0, GridBagConstraints.RELATIVE, 1);

    // Company
    this.setLabelConstraints();
    super.addAt(this.nameLabel, 0, 1);

    this.setFieldConstraints();
    super.addSpanned(this.nameField, 1, 1, GridBagConstraints.RELATIVE, 1);
    
    // Host field
    this.setLabelConstraints();
    super.addAt(this.hostLabel, 0, 2);

    // The combo and the host field share grid row 2 inside one panel, with the combo on the left.
    JPanel content = new JPanel();
    content.setLayout(new BorderLayout());
    content.add("West", this.modeCombo);
    content.add("Center", this.hostField);

    this.setFieldConstraints();
    super.addSpanned(content, 1, 2, GridBagConstraints.RELATIVE, 1);
 
    // Port field
    this.setLabelConstraints();
    super.addAt(this.portLabel, 0, 3);

    this.setFieldConstraints();
    super.addSpanned(this.portField, 1, 3, GridBagConstraints.RELATIVE, 1);
    
    // Key field
    this.setLabelConstraints();
    super.addAt(this.keyLabel, 0, 4);

    this.setFieldConstraints();
    super.addSpanned(this.keyField, 1, 4, GridBagConstraints.RELATIVE, 1);
  
    // Check box
    super.setWeight(1.0);
    super.setInsets(10, 0, 0, 0);
    super.setFill(GridBagConstraints.NONE);
    super.setAnchor(GridBagConstraints.NORTHWEST);
    super.addSpanned(this.secureCheck, 0, 5, GridBagConstraints.RELATIVE, 1);
  } // end method
  
  
  /* ################################################# */
  private final void setFieldText(JTextField field, String text)
  {
    // Null values show as empty fields.
    if (text == null)
      text = "";
    
    field.setText(text);
  } // end method
  
  
  /* ################################################# */
  public final void onShow()
  {
    // Completeness is computed here because prefilled text fired no listener.
    this.updateCompletionState();
    this.nameField.grabFocus();
  }// end method


  /* ################################################# */
  public final void updateCompletionState()
  {
    boolean complete = false;
    
    // An invalid email makes the form incomplete regardless of the other fields.
    if (this.formData.isValidEmail(this.keyField.getText()))
    {
      // Check form data 
      boolean hasName = this.nameField.getText().trim().length() > 0;
      boolean hasHost = this.hostField.getText().trim().length() > 0;
      boolean hasPort = this.portField.getText().trim().length() > 0;
  
      // Valid combinations: all three filled, name only, or host and port without name. Example:
      // name empty, host filled and port empty is incomplete.
      complete =
        (hasName && hasHost && hasPort) || (hasName && !hasHost && !hasPort) ||
        (!hasName && hasHost && hasPort);
    } // end if
      
    // Update buttons when the state changed
    if (complete != this.complete)
    {
      this.complete = complete;
      owner.updateNavButtons();
    } // end if
  } // end method
  
} // end class
