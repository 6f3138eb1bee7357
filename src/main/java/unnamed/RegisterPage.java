/*
 * Registration form page that edits the shared owner Registration from WebAssistantSettings.
 * Fields are prefilled from that record at construction. updateValidity, also run from onShow,
 * ties the Next button to whether the input is complete. Committing on Next copies the trimmed
 * inputs back and saves the record with a status chosen by the checkbox. Labels stay empty until
 * refresh, which the wizard runs whenever this page is shown or the language changes.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

public class RegisterPage extends AwtWizardPage {
   /**
    * Starts false, so the first valid check flips it and enables Next through updateButtons.
    */
   public boolean valid = false;
   /**
    * True when the wizard was given no existing record; canGoBack then disables Back.
    */
   public boolean newInstall;
   public Label titleLabel;
   public Label companyLabel;
   public TextField companyField;
   public Choice salutationChoice;
   public Label nameLabel;
   public TextField firstNameField;
   public Label lastNameLabel;
   public TextField lastNameField;
   public Label emailLabel;
   public TextField emailField;
   public EmailValidator validator = new EmailValidator();
   public Checkbox registerCheckbox;
   public Registration registration;

   /**
    * Blank or whitespace-only text becomes null, which Registration treats as an absent value.
    */
   private final String textOrNull(TextField field) {
      String text = field.getText().trim();
      return text.length() > 0?text:null;
   }

   public final void refresh() {
      super.setLabelText(this.titleLabel, 78);
      super.setLabelTextRaw(this.companyLabel, 510);
      int selectedIndex;
      // getSelectedIndex is -1 before the choice has items, so the first refresh takes the
      // salutation from the record, while later refreshes keep the user's pick across a language
      // change.
      if((selectedIndex = this.salutationChoice.getSelectedIndex()) < 0) {
         selectedIndex = this.registration.salutationIndex;
      }

      // Items are rebuilt so they appear in the current language; positions 0 and 1 correspond to
      // salutationIndex 0 and 1.
      this.salutationChoice.removeAll();
      this.salutationChoice.addItem(TextTable.getString(425));
      this.salutationChoice.addItem(TextTable.getString(285));
      this.salutationChoice.select(selectedIndex);
      super.setLabelTextRaw(this.nameLabel, 29);
      super.setLabelTextRaw(this.lastNameLabel, 326);
      super.setLabelTextRaw(this.emailLabel, 2);
      super.setCheckboxLabel(this.registerCheckbox, 126);
      super.wizard.setMessage(311);
   }

   private final void labelConstraints() {
      super.setWeight(0.0D);
      super.setInsets(0, 10, 0, 0);
      super.setFill(0);
      super.setAnchor(13);
   }

   private final void fieldConstraints() {
      super.setWeights(1.0D, 0.0D);
      super.setInsets(0, 0, 0, 10);
      super.setFill(2);
      super.setAnchor(11);
   }

   private final void createComponents() {
      this.titleLabel = new Label("");
      // A single listener instance is shared by all four text fields.
      TextChangeListener textListener = new TextChangeListener(this);
      this.companyLabel = new Label("");
      this.companyField = new TextField(20);
      this.setFieldText(this.companyField, this.registration.company);
      this.companyField.addTextListener(textListener);
      this.salutationChoice = new Choice();
      this.nameLabel = new Label("");
      this.firstNameField = new TextField(20);
      this.setFieldText(this.firstNameField, this.registration.firstName);
      this.firstNameField.addTextListener(textListener);
      this.lastNameLabel = new Label("");
      this.lastNameField = new TextField(20);
      this.setFieldText(this.lastNameField, this.registration.lastName);
      this.lastNameField.addTextListener(textListener);
      this.emailLabel = new Label("");
      this.emailField = new TextField(20);
      this.setFieldText(this.emailField, this.registration.email);
      this.emailField.addTextListener(textListener);
      // Starts ticked when status shares a bit with 5. Example: status 4 gives 4&5=4 (ticked),
      // status 2 gives 0 (clear).
      this.registerCheckbox = new Checkbox("", Registration.hasFlag(5));
   }

   /**
    * Rows 0 to 5 hold title, company, salutation with first name, last name, email and checkbox.
    * Labels go in column 0 and fields in column 1, with the label or field settings reapplied
    * before each placement.
    */
   private final void layoutComponents() {
      super.setWeights(1.0D, 0.0D);
      super.setInsets(10, 10, 20, 10);
      super.placeAt(this.titleLabel, 0, 0, -1, 1);
      this.labelConstraints();
      super.placeAt(this.companyLabel, 0, 1);
      this.fieldConstraints();
      super.placeAt(this.companyField, 1, 1, -1, 1);
      this.labelConstraints();
      super.placeAt(this.nameLabel, 0, 2);
      Container namePanel;
      (namePanel = new Panel()).setLayout(new BorderLayout());
      // The salutation choice sits west of the first-name field so both share row 2.
      namePanel.add("West", this.salutationChoice);
      namePanel.add("Center", this.firstNameField);
      this.fieldConstraints();
      super.placeAt(namePanel, 1, 2, -1, 1);
      this.labelConstraints();
      super.placeAt(this.lastNameLabel, 0, 3);
      this.fieldConstraints();
      super.placeAt(this.lastNameField, 1, 3, -1, 1);
      this.labelConstraints();
      super.placeAt(this.emailLabel, 0, 4);
      this.fieldConstraints();
      super.placeAt(this.emailField, 1, 4, -1, 1);
      super.setWeight(1.0D);
      super.setInsets(10, 10, 0, 10);
      super.setFill(0);
      super.setAnchor(18);
      super.placeAt(this.registerCheckbox, 1, 5, -1, 1);
   }

   /**
    * Null record values are shown as empty fields.
    */
   private final void setFieldText(TextField textField, String text) {
      if(text == null) {
         text = "";
      }

      textField.setText(text);
   }

   /**
    * Back (0) leaves the record untouched. Next saves it with status 4 when the checkbox is ticked
    * and 2 otherwise. Both paths return -1, which the listeners accept, so goBack or goNext is
    * always called.
    */
   public final int commit(int direction) {
      if(direction == 0) {
         return -1;
      } else {
         this.registration.company = this.textOrNull(this.companyField);
         this.registration.salutationIndex = this.salutationChoice.getSelectedIndex();
         this.registration.firstName = this.textOrNull(this.firstNameField);
         this.registration.lastName = this.textOrNull(this.lastNameField);
         this.registration.email = this.textOrNull(this.emailField);
         // Taken from the global setting so a language switch made while on this page is recorded.
         this.registration.languageIndex = WebAssistantSettings.languageIndex;
         this.registration.save(this.registerCheckbox.getState()?4:2);
         return -1;
      }
   }

   public final void onShow() {
      this.updateValidity();
      // Validity is recomputed on show so prefilled fields can enable Next without any typing.
      this.companyField.requestFocus();
   }

   public final boolean canGoBack() {
      return !this.newInstall;
   }

   public final void updateValidity() {
      boolean nowValid;
      if(!(nowValid = this.validator.isValidEmail(this.emailField.getText()))) {
         nowValid = false;
      } else {
         // Either a company, a full name, or both must be given
         boolean companyPresent = this.companyField.getText().trim().length() > 0;
         boolean firstNamePresent = this.firstNameField.getText().trim().length() > 0;
         boolean lastNamePresent = this.lastNameField.getText().trim().length() > 0;
         // Example: company "X", first name "Ann" and a blank last name give false, because a
         // half-entered name is rejected even when a company is given.
         nowValid = companyPresent && firstNamePresent && lastNamePresent || companyPresent && !firstNamePresent && !lastNamePresent || !companyPresent && firstNamePresent && lastNamePresent;
      }

      // Buttons are updated only when validity flips, not on every call.
      if(nowValid != this.valid) {
         this.valid = nowValid;
         super.wizard.updateButtons();
      }

   }

   public final boolean canGoNext() {
      return this.valid;
   }

   public RegisterPage(WizardFrame wizard, boolean newInstall) {
      super(wizard);
      this.newInstall = newInstall;
      // Must be assigned before createComponents, which reads the record to prefill the fields.
      this.registration = WebAssistantSettings.owner;
      this.createComponents();
      this.layoutComponents();
   }
}
