/*
 * Presents the program's settings as fourteen pages held in a card layout, switched by a bar of
 * radio checkboxes, with Cancel, OK, Restart and Apply buttons underneath. The constructor only
 * captures the shared server, engine, settings, filter and registration objects; buildControls
 * must be called afterwards to create every control from the current settings, lay them out with
 * layoutControls, fill lists and cache rows with populateFields, and show the dialog. While it is
 * open, itemStateChanged switches pages and greys out fields whose controlling option is off, and
 * actionPerformed handles the buttons. saveSettings copies every control back into
 * WebAssistantSettings and FilterSettings, turning bad numbers into defaults. The cache-directory
 * rows live in entryPanel as groups of three components, and addRow, collectEntries and
 * removeSelectedEntry all depend on that layout.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.text.CollationKey;
import java.text.Collator;
import java.util.StringTokenizer;
import java.util.Vector;

public class AwtSettingsDialog extends Dialog
  implements Callback, Step, ActionListener, ItemListener {
  /**
   * Owner frame; saveSettings records its position and size, not the dialog's.
   */
  public Frame frame;
  public WebAssistantServer app;
  public WizardPage engine;
  public WebAssistantSettings settings;
  public FilterSettings filters;
  public Registration registration;
  /**
   * One radio per page; selector i shows the card named by the decimal string of i, so a
   * selector's index is also its page number in cardPanel.
   */
  public Checkbox[] sectionSelectors;
  public Panel cardPanel;
  public Button okButton;
  public Button cancelButton;
  public Button restartButton;
  public Button applyButton;
  public Label languageTitle;
  public Checkbox[] languageChecks;
  public Label browserTitle;
  public TextField browserProgramField;
  public TextField startPageField;
  public Label browserProgramLabel;
  public Label startPageLabel;
  public Checkbox browserStartCheck;
  public Label serverWindowTitle;
  public Checkbox serverWindowCheck;
  public Label generatedPagesTitle;
  public Label scriptNote;
  public Label fontSizeLabel;
  public Checkbox scriptCheck;
  public Choice fontSizeChoice;
  public Label sidebarTitle;
  public Label sidebarNote;
  public Label sidebarHint;
  public Checkbox customUrlCheck;
  public TextField customUrlField;
  public Label proxyPortTitle;
  public Label viewTitle;
  public Label proxyPortNote;
  public Label portLabel;
  public TextField portField;
  public Checkbox[] viewChecks;
  public Label httpProxyTitle;
  public Label httpProtocolTitle;
  public Label httpVersionTitle;
  public Label refererTitle;
  public Label userAgentTitle;
  public Label cookieTitle;
  public Checkbox httpProxyCheck;
  public TextField httpProxyField;
  public Label httpProxyPortLabel;
  public TextField httpProxyPortField;
  public Checkbox[] httpVersionChecks;
  public Checkbox[] refererChecks;
  public Checkbox[] userAgentChecks;
  public Checkbox[] cookieChecks;
  public Checkbox userAgentAddCheck;
  public TextField userAgentField;
  public Label ftpProxyTitle;
  public Label ftpPasswordTitle;
  public Checkbox ftpProxyCheck;
  public TextField ftpProxyField;
  public Label ftpProxyPortLabel;
  public TextField ftpProxyPortField;
  public Checkbox[] ftpPasswordChecks;
  public TextField ftpPasswordField;
  public Checkbox storeCheck;
  public Label storeHeader;
  public Label directoryHeader;
  public Label activeHeader;
  public CheckboxGroup checkGroup;
  /**
   * Holds the cache rows as consecutive triples: component 3r is the row's radio in checkGroup,
   * 3r+1 its text field and 3r+2 its active checkbox, which collectEntries and removeSelectedEntry
   * rely on when indexing.
   */
  public GridPanel entryPanel;
  /**
   * Component index of the chosen row's text field in entryPanel, or -1 for none;
   * removeSelectedEntry removes the components just before and after it as well.
   */
  public int selectedEntry = -1;
  /**
   * Number of rows currently in entryPanel; updateButtons compares it against 1 and against the
   * cache size limit.
   */
  public int entryCount = 0;
  public Button addEntryButton;
  public Button removeEntryButton;
  public Label storeNote;
  public Label filterTitle;
  public Checkbox[] filterChecks;
  public TextArea[] wordAreas;
  public Label preloadTitle;
  public Label followTitle;
  public Label fileTypeTitle;
  public Checkbox[] followChecks;
  public Checkbox[] fileTypeChecks;
  public Label mirrorTitle;
  public Label urlLabel;
  public TextField urlField;
  public Label depthLabel;
  public Choice depthChoice;
  public Button testButton;
  public Label localLinkTitle;
  public Label localLinkStyleTitle;
  public Checkbox localLinkOfflineCheck;
  public Checkbox localLinkOnlineCheck;
  public Checkbox[] localLinkMarkChecks;
  public TextField localLinkField;
  public Label changeTextTitle;
  public Label changeTextStyleTitle;
  public Checkbox changeTextCheck;
  public Checkbox[] changeTextMarkChecks;
  public TextField changeTextField;
  public Label accessTitle;
  public Checkbox[] accessChecks;
  public TextField[] ipFromFields;
  public TextField[] ipToFields;
  public Label ipFromLabel;
  public Label dotLabelOne;
  public Label dotLabelTwo;
  public Label dotLabelThree;
  public Label ipToLabel;
  public Label dotLabelFour;
  public Label dotLabelFive;
  public Label dotLabelSix;
  public Label notFoundTitle;
  public Checkbox[] notFoundChecks;
  public Label updateTitle;
  public Button newsButton;
  public TextArea outputArea;
  public Button checkUpdateButton;
  public Button downloadButton;
  public Button installButton;
  /**
   * The download button acts only while this is non-null; nothing in this class assigns it.
   */
  public Updater updater = null;
  public Label unpackLabel;
  public Choice cacheDirChoice;
  public Label nameTitle;
  public GridPanel infoPanel;
  public Button registrationButton;
  public Button websiteButton;
  public Button helpButton;
  public Button contactButton;

  /**
   * Sets a starting size of 600x400, which buildControls replaces by packing, and takes the
   * engine, settings and registration from static fields instead of from the app argument; no
   * controls exist until buildControls runs.
   */
  public AwtSettingsDialog(Frame frame, WebAssistantServer app) {
    super(frame);
    setSize(600, 400);
    this.frame = frame;
    this.app = app;
    this.engine = WebAssistantServer.engine;
    this.settings = WebAssistantServer.settings;
    this.filters = this.settings.filters;
    this.registration = WebAssistantSettings.owner;
    addWindowListener(new SetupWindowCloser(this));
  }

  /**
   * Identifies the button by reference. OK stores the controls into memory and closes, Apply also
   * writes them out through saveOptions before closing, and Restart stores them but leaves the
   * dialog open; Cancel closes without storing anything.
   */
  public final void actionPerformed(ActionEvent event) {
    Object source = event.getSource();
    if (this.okButton == source) {
      saveSettings();
      closeDialog();
    } else if (this.restartButton == source) {
      // Read before saveSettings calls setLanguage: if the radio at the old language index is no
      // longer on, the user picked the other language. For example, with index 0 and the second
      // radio chosen, the first radio is off, so the captions are reloaded afterwards.
      boolean languageChanged = !this.languageChecks[WebAssistantSettings.languageIndex].getState();
      saveSettings();
      if (languageChanged)
        applyLabelText();
    } else if (this.applyButton == source) {
      saveSettings();
      this.settings.saveOptions();
      closeDialog();
    } else if (this.addEntryButton == source) {
      // Adds an empty row that is neither the selected row nor active; addRow itself refuses
      // nothing, so the size limit depends on the add button being disabled by updateButtons.
      addRow("", false, false);
    } else if (this.removeEntryButton == source) {
      removeSelectedEntry();
    } else if (this.cancelButton == source) {
      closeDialog();
    } else if (this.registrationButton == source) {
      // The dialog is passed in as this; onValue rebuilds the registration details when it is
      // called back.
      new InstallWizard(this, null);
    } else if (this.websiteButton == source) {
      WebAssistantServer.openBrowser(WebAssistantSettings.getPrivateUrl(""));
    } else if (this.helpButton == source) {
      WebAssistantServer.openBrowser(WebAssistantSettings.getPrivateUrl("mainMenu.html"));
    } else if (this.contactButton == source) {
      WebAssistantServer.openBrowser(WebAssistantSettings.getPrivateUrl("contact.html"));
    } else if (this.newsButton == source) {
      WebAssistantServer.openBrowser(WebAssistantSettings.getPrivateUrl("news.html"));
    } else if (this.testButton == source) {
      // Stores the follow and type choices first so the crawl runs with what the rules page shows.
      // parseInt cannot fail here, because depthChoice only holds "1" to "10".
      saveRadioChoices();
      new MirrorCrawler(this.app, Integer.parseInt(this.depthChoice.getSelectedItem()), this.urlField.getText());
    } else if (this.checkUpdateButton == source) {
      // Brings the dialog to the front and starts a ConfigStatusThread through refresh.
      refresh();
    } else if ((this.downloadButton == source) && (this.updater != null)) {
      startDownload();
    } else if (this.installButton == source)
      startInstall();
  }

  // Each entry row consists of three components: selection radio, host field, active checkbox.
  private final void addRow(String text, boolean selected, boolean active) {
    // The fill, anchor, advance, mode and weight settings are applied to every component added
    // below until changed, so they must be set before the radio is added.
    this.entryPanel.setFill(2);
    this.entryPanel.setAnchor(11);
    this.entryPanel.advance(2);
    this.entryPanel.setMode(0);
    this.entryPanel.setWeight(0.0D);
    // All row radios share checkGroup, so at most one row at a time is the selected one that
    // collectEntries puts first.
    Checkbox selectCheck = new Checkbox("", this.checkGroup, selected);
    this.entryPanel.add(selectCheck);
    TextField entryField = new TextField(10);
    entryField.setText(text);
    // The click listener receives this dialog, so clicks on a row's field can reach the dialog's
    // shared row state.
    entryField.addMouseListener(new TextFieldClickListener(this));
    this.entryPanel.setWeights(1.0D, 0.0D);
    this.entryPanel.add(entryField);
    Checkbox activeCheck = new Checkbox("", active);
    this.entryPanel.setWeight(0.0D);
    this.entryPanel.add(activeCheck);
    // The row whose text equals the current start host keeps its field read-only, so that entry
    // cannot be renamed here.
    if (WebAssistantSettings.startHost.equals(text))
      entryField.setEnabled(false);
    // The count and button states are updated before relayout so that the add and remove buttons
    // match the new row count immediately.
    this.entryCount += 1;
    updateButtons();
    // Resizing the panel to its preferred size and laying out its parent, the ScrollPane, lets the
    // scroll area grow or shrink to fit the new row list.
    this.entryPanel.setSize(this.entryPanel.getPreferredSize());
    Component parent;
    if ((parent = this.entryPanel.getParent()) != null) {
      parent.invalidate();
      parent.doLayout();
    }
    this.entryPanel.validate();
  }

  /**
   * Registers this dialog for item events on every checkbox of the array; the backward loop order
   * has no effect.
   */
  private final void addItemListeners(Checkbox[] checkboxes) {
    int i = checkboxes.length;
    while (i-- > 0)
      checkboxes[i].addItemListener(this);
  }

  private final void collectEntries() {
    // Counts the rows written to texts so far, which all end up in cacheActive.
    int activeCount = 0;
    int componentCount = this.entryPanel.getComponentCount();
    // One slot per row is enough, since each row is copied at most once across the two loops
    // below.
    String[] texts = new String[componentCount / 3];
    // First pass: only the first row whose radio is on is taken, and it becomes cacheActive[0]
    // whatever its active checkbox says.
    for (int i = 0; i < componentCount; i += 3)
      if (((Checkbox)this.entryPanel.getComponent(i)).getState()) {
        texts[(activeCount++)] = ((TextField)this.entryPanel.getComponent(i + 1)).getText();
        break;
      }
    // Second pass adds rows that are not the selected row but are ticked active. For rows A
    // (selected), B (active), C (neither), cacheActive becomes [A, B] and cacheDeactive [C].
    for (int i = 0; i < componentCount; i += 3)
      if ((!((Checkbox)this.entryPanel.getComponent(i)).getState()) && (((Checkbox)this.entryPanel.getComponent(i + 2)).getState()))
        texts[(activeCount++)] = ((TextField)this.entryPanel.getComponent(i + 1)).getText();
    // Copies the collected texts into an array of exactly activeCount entries, replacing the
    // previous list.
    this.settings.cacheActive = new String[activeCount];
    for (int i = 0; i < activeCount; i++)
      this.settings.cacheActive[i] = texts[i];
    // Every row that was not counted as active is inactive, so the sizes of the two arrays always
    // add up to the row count.
    this.settings.cacheDeactive = new String[componentCount / 3 - activeCount];
    int inactiveCount = 0;
    // Third pass takes the rows skipped by both earlier passes, with radio and active checkbox
    // both off, in panel order.
    for (int i = 0; i < componentCount; i += 3)
      if ((!((Checkbox)this.entryPanel.getComponent(i)).getState()) && (!((Checkbox)this.entryPanel.getComponent(i + 2)).getState()))
        this.settings.cacheDeactive[(inactiveCount++)] = ((TextField)this.entryPanel.getComponent(i + 1)).getText();
  }

  /**
   * Rebuilds the registration details as caption/value rows: company on row 0 when known, display
   * name on row 1 when known, then email and the registration status text on the next two rows.
   * Without a display name, email lands on row 1 and status on row 2; with one, on rows 2 and 3.
   */
  private final void fillInfoPanel() {
    // Clears the previous rows, since onValue calls this again after the registration may have
    // changed.
    this.infoPanel.removeAll();
    int i = 0;
    this.infoPanel.setFill(0);
    String displayName;
    if (this.registration.company != null) {
      this.infoPanel.setAnchor(13);
      this.infoPanel.placeAt(messageLabel(510), 0, 0);
      this.infoPanel.setAnchor(17);
      this.infoPanel.placeAt(new Label(this.registration.company), 1, 0);
    }
    if ((displayName = this.registration.getDisplayName()) != null) {
      i++;
      this.infoPanel.setAnchor(13);
      this.infoPanel.placeAt(messageLabel(177), 0, 1);
      this.infoPanel.setAnchor(17);
      this.infoPanel.placeAt(new Label(displayName), 1, 1);
    }
    // i only moves past row 0 when a display name was placed, so the email follows either the
    // company row or the name row.
    i++;
    this.infoPanel.setAnchor(13);
    this.infoPanel.placeAt(messageLabel(2), 0, i);
    this.infoPanel.setAnchor(17);
    this.infoPanel.placeAt(new Label(this.registration.email), 1, i);
    i++;
    this.infoPanel.setAnchor(13);
    this.infoPanel.placeAt(messageLabel(5), 0, i);
    this.infoPanel.setAnchor(17);
    this.infoPanel.placeAt(new Label(this.registration.getButtonLabel()), 1, i);
  }

  /**
   * Gray label used for section titles; it starts empty and applyLabelText fills in the text.
   */
  private final Label newHintLabel() {
    Label label;
    (label = new Label()).setForeground(Color.gray);
    return label;
  }

  /**
   * Uses TextTable.getLabel, unlike the other text helpers, which call getString.
   */
  private final Label messageLabel(int id) {
    return new Label(TextTable.getLabel(id));
  }

  /**
   * Creates count checkboxes in one new group, so exactly one of them is on. selected must lie in
   * 0..count-1; a stored setting outside that range throws ArrayIndexOutOfBoundsException while
   * the controls are built.
   */
  private final Checkbox[] newRadioChecks(int count, int selected) {
    Checkbox[] checkboxes = new Checkbox[count];
    CheckboxGroup group = new CheckboxGroup();
    while (count-- > 0)
      checkboxes[count] = new Checkbox(null, group, false);
    // Switching the chosen box on after the loop lets the group record it as the current
    // selection.
    checkboxes[selected].setState(true);
    return checkboxes;
  }

  /**
   * The start page field is editable only while starting the browser is ticked; the white versus
   * Step.BACKGROUND_COLOR background shows the state, a pattern every update method here follows.
   */
  private final void updateStartPageField() {
    boolean bool = this.browserStartCheck.getState();
    this.startPageLabel.setEnabled(bool);
    this.startPageField.setEnabled(bool);
    this.startPageField.setBackground(bool ? Color.white : Step.BACKGROUND_COLOR);
  }

  /**
   * The custom user-agent text and its add checkbox are usable only when the third user-agent
   * option, index 2, is selected.
   */
  private final void updateUserAgentFields() {
    boolean bool = this.userAgentChecks[2].getState();
    this.userAgentAddCheck.setEnabled(bool);
    this.userAgentField.setEnabled(bool);
    this.userAgentField.setBackground(bool ? Color.white : Step.BACKGROUND_COLOR);
  }

  /**
   * The sidebar URL field follows customUrlCheck.
   */
  private final void updateCustomUrlField() {
    boolean bool = this.customUrlCheck.getState();
    this.customUrlField.setEnabled(bool);
    this.customUrlField.setBackground(bool ? Color.white : Step.BACKGROUND_COLOR);
  }

  /**
   * The IP range is usable only when the third access option, index 2, is chosen; all eight octet
   * fields and the From, To and dot labels change together.
   */
  private final void updateAccessFields() {
    boolean bool = this.accessChecks[2].getState();
    Color color = bool ? Color.white : Step.BACKGROUND_COLOR;
    for (int i = 0; i < 4; i++) {
      this.ipFromFields[i].setEnabled(bool);
      this.ipFromFields[i].setBackground(color);
      this.ipToFields[i].setEnabled(bool);
      this.ipToFields[i].setBackground(color);
    }
    this.ipFromLabel.setEnabled(bool);
    this.dotLabelOne.setEnabled(bool);
    this.dotLabelTwo.setEnabled(bool);
    this.dotLabelThree.setEnabled(bool);
    this.ipToLabel.setEnabled(bool);
    this.dotLabelFour.setEnabled(bool);
    this.dotLabelFive.setEnabled(bool);
    this.dotLabelSix.setEnabled(bool);
  }

  /**
   * The marking choices and custom style field apply when local links are altered either offline
   * or online, so either checkbox being on enables them.
   */
  private final void updateLocalLinkFields() {
    boolean bool = (this.localLinkOfflineCheck.getState()) || (this.localLinkOnlineCheck.getState());
    this.localLinkMarkChecks[0].setEnabled(bool);
    this.localLinkMarkChecks[1].setEnabled(bool);
    this.localLinkField.setBackground(bool ? Color.white : Step.BACKGROUND_COLOR);
    this.localLinkField.setEnabled(bool);
  }

  /**
   * Two independent groups: the HTTP proxy fields follow httpProxyCheck and the FTP proxy fields follow
   * ftpProxyCheck. Both are refreshed whichever one changed.
   */
  private final void updateProxyFields() {
    // Labels get enabled but keep their background; only the text fields switch between white and
    // the disabled color.
    boolean bool = this.httpProxyCheck.getState();
    this.httpProxyField.setEnabled(bool);
    this.httpProxyField.setBackground(bool ? Color.white : Step.BACKGROUND_COLOR);
    this.httpProxyPortLabel.setEnabled(bool);
    this.httpProxyPortField.setEnabled(bool);
    this.httpProxyPortField.setBackground(bool ? Color.white : Step.BACKGROUND_COLOR);
    bool = this.ftpProxyCheck.getState();
    this.ftpProxyField.setEnabled(bool);
    this.ftpProxyField.setBackground(bool ? Color.white : Step.BACKGROUND_COLOR);
    this.ftpProxyPortLabel.setEnabled(bool);
    this.ftpProxyPortField.setEnabled(bool);
    this.ftpProxyPortField.setBackground(bool ? Color.white : Step.BACKGROUND_COLOR);
  }

  private final void updateChangeTextFields() {
    boolean bool = this.changeTextCheck.getState();
    this.changeTextMarkChecks[0].setEnabled(bool);
    this.changeTextMarkChecks[1].setEnabled(bool);
    this.changeTextField.setBackground(bool ? Color.white : Step.BACKGROUND_COLOR);
    this.changeTextField.setEnabled(bool);
  }

  /**
   * Hides and releases the window without storing anything; the callers decide whether
   * saveSettings runs first.
   */
  public final void closeDialog() {
    setVisible(false);
    dispose();
  }

  /**
   * Copies every control back into the settings objects in memory; only the Apply path also calls
   * saveOptions. Numbers that fail to parse fall back to defaults, and the default is written back
   * into the field so the dialog shows the value actually used.
   */
  private final void saveSettings() {
    // Language is stored first; the Restart branch compares the radios against the old index
    // before this runs.
    WebAssistantSettings.setLanguage(selectedIndex(this.languageChecks));
    WebAssistantSettings.scriptOptions.enabled = this.scriptCheck.getState();
    WebAssistantSettings.fontSize = Integer.parseInt(this.fontSizeChoice.getSelectedItem());
    this.settings.ieSidebar = this.customUrlCheck.getState();
    this.settings.ieSidebarUrl = this.customUrlField.getText();
    this.settings.clientServerFrame = this.serverWindowCheck.getState();
    // Runs after the script, font size, sidebar and server-window values are stored, so the engine
    // picks up the new display options.
    this.engine.refresh();
    try {
      // Any parse failure, such as "80a" or an empty field, stores 8080 and resets the field to
      // show it.
      this.settings.port = Integer.parseInt(this.portField.getText());
    } catch (Exception e) {
      this.settings.port = 8080;
      this.portField.setText("8080");
    }
    this.settings.view = selectedIndex(this.viewChecks);
    this.settings.proxyHttp = this.httpProxyCheck.getState();
    this.settings.proxyHttpUrl = this.httpProxyField.getText();
    try {
      // A bad proxy port falls back to 80 and the FTP proxy port below to 21, each also written
      // back into its field.
      this.settings.proxyHttpPort = Integer.parseInt(this.httpProxyPortField.getText());
    } catch (Exception e) {
      this.settings.proxyHttpPort = 80;
      this.httpProxyPortField.setText("80");
    }
    this.settings.httpVersion = selectedIndex(this.httpVersionChecks);
    this.settings.referer = selectedIndex(this.refererChecks);
    this.settings.userAgent = selectedIndex(this.userAgentChecks);
    this.settings.userAgentAdd = this.userAgentAddCheck.getState();
    this.settings.userAgentManual = this.userAgentField.getText();
    this.settings.cookieFromServer = this.cookieChecks[0].getState();
    this.settings.cookieToServer = this.cookieChecks[1].getState();
    this.settings.proxyFtp = this.ftpProxyCheck.getState();
    this.settings.proxyFtpUrl = this.ftpProxyField.getText();
    try {
      this.settings.proxyFtpPort = Integer.parseInt(this.ftpProxyPortField.getText());
    } catch (Exception e) {
      this.settings.proxyFtpPort = 21;
      this.ftpProxyPortField.setText("21");
    }
    this.settings.ftpPassword = selectedIndex(this.ftpPasswordChecks);
    this.settings.ftpPasswordManual = this.ftpPasswordField.getText();
    this.settings.localLinkOffline = this.localLinkOfflineCheck.getState();
    this.settings.localLinkOnline = this.localLinkOnlineCheck.getState();
    this.settings.localLinkMark = selectedIndex(this.localLinkMarkChecks);
    this.settings.localLinkManual = this.localLinkField.getText();
    // The two update calls must follow the four local-link assignments above, since they work from
    // those values.
    this.settings.updateLocalLinkEnabled();
    this.settings.updateLocalLinkStyle();
    this.settings.changeText = this.changeTextCheck.getState();
    this.settings.changeTextMark = selectedIndex(this.changeTextMarkChecks);
    this.settings.changeTextManual = this.changeTextField.getText();
    this.settings.updateChangeTextStyle();
    // The follow and type radios are stored here as well as before a mirror test, so OK and Apply
    // keep them too.
    saveRadioChoices();
    // collectEntries replaces the active and inactive cache lists before the trailing separators
    // are ensured on them.
    collectEntries();
    this.settings.ensureTrailingSeparators();
    this.settings.store = this.storeCheck.getState();
    this.settings.filterIndex = selectedIndex(this.filterChecks);
    // The number of word lists comes from filters.patterns, and each list has a matching text area
    // created in buildControls.
    int listCount = this.filters.patterns.length;
    for (int k = 0; k < listCount; k++) {
      Vector words = new Vector();
      // Words may be separated by spaces, commas, tabs or newlines, so the one-word-per-line text
      // written by populateFields splits back into the same words.
      StringTokenizer tokenizer = new StringTokenizer(this.wordAreas[k].getText(), " ,\t\n", false);
      while (tokenizer.hasMoreTokens()) {
        String word;
        // trim removes leftover whitespace that is not a delimiter, such as a carriage return;
        // one-letter words are dropped and the rest lower-cased. For example "Foo, a BAR" yields
        // foo and bar, then sorted to bar, foo.
        if ((word = tokenizer.nextToken().trim().toLowerCase()).length() > 1)
          words.addElement(word);
      }
      // Each list is replaced by a new array sized to the words kept, possibly empty.
      this.filters.patterns[k] = new String[words.size()];
      words.copyInto(this.filters.patterns[k]);
      sortStrings(this.filters.patterns[k]);
    }
    // The radios share a group, so at most one is on; when none is on the previous noFoundIndex is
    // kept.
    if (this.notFoundChecks[1].getState())
      this.settings.noFoundIndex = 1;
    else if (this.notFoundChecks[2].getState())
      this.settings.noFoundIndex = 2;
    else if (this.notFoundChecks[0].getState())
      this.settings.noFoundIndex = 0;
    // accessIndex may be forced back to 0 below if an octet is not a number.
    this.settings.accessIndex = selectedIndex(this.accessChecks);
    // Used as a flag: set to 1 when any of the eight octet fields holds text. When all are empty
    // the stored range is left as it was.
    int i = 0;
    for (int n = 0; n < 4; n++)
      if ((this.ipFromFields[n].getText().length() > 0) || (this.ipToFields[n].getText().length() > 0)) {
        i = 1;
        break;
      }
    // Both ranges are rebuilt from all eight fields; an empty or non-numeric octet becomes -1 and
    // switches access back to the first option. For example From 192.168.x.1 with x left blank
    // stores -1 in slot 2 and sets accessIndex to 0.
    if (i != 0) {
      this.settings.accessIpFrom = new int[4];
      this.settings.accessIpTo = new int[4];
      for (int n = 0; n < 4; n++) {
        try {
          // Values are parsed but not range-checked here; populateFields later shows anything
          // outside 0..255 as blank and selects the first access option.
          this.settings.accessIpFrom[n] = Integer.parseInt(this.ipFromFields[n].getText());
        } catch (Exception e) {
          this.settings.accessIndex = 0;
          this.settings.accessIpFrom[n] = -1;
        }
        try {
          this.settings.accessIpTo[n] = Integer.parseInt(this.ipToFields[n].getText());
        } catch (Exception e) {
          this.settings.accessIndex = 0;
          this.settings.accessIpTo[n] = -1;
        }
      }
    }
    // The chosen cache directory becomes the start host, and buildCacheKeys runs after both the
    // cache lists and startHost are updated.
    WebAssistantSettings.startHost = this.cacheDirChoice.getSelectedItem().toString();
    this.settings.buildCacheKeys();
    String program;
    // A blank browser program is stored as null, and a blank start page below likewise.
    WebAssistantSettings.browserProgram = ((program = this.browserProgramField.getText().trim()).length() > 0 ? program : null);
    this.settings.browserStart = this.browserStartCheck.getState();
    String startPage = this.startPageField.getText().trim();
    this.settings.startPage = (startPage.length() > 0 ? startPage : null);
    // The owner frame's position and size are stored, not the dialog's.
    Point location = this.frame.getLocation();
    this.settings.windowX = location.x;
    this.settings.windowY = location.y;
    Dimension size = this.frame.getSize();
    this.settings.windowWidth = size.width;
    this.settings.windowHeight = size.height;
  }

  /**
   * Stores the index of the checked follow radio and type radio. Scanning from the end, the first
   * checked box found wins; when none is checked the stored value is left unchanged, unlike
   * selectedIndex.
   */
  private final void saveRadioChoices() {
    int i = this.followChecks.length;
    while (i-- > 0)
      if (this.followChecks[i].getState()) {
        this.settings.frettFollow = i;
        break;
      }
    i = this.fileTypeChecks.length;
    while (i-- > 0)
      if (this.fileTypeChecks[i].getState()) {
        this.settings.frettType = i;
        break;
      }
  }

  /**
   * Returns the highest checked index, or the last index when nothing is checked. For three boxes
   * with none on it returns 2; an empty array gives -1.
   */
  private final int selectedIndex(Checkbox[] checkboxes) {
    int i = checkboxes.length;
    while (i-- > 0)
      if (checkboxes[i].getState())
        return i;
    return checkboxes.length - 1;
  }

  /**
   * Cards were added in order 0 to 13, so a card's component index equals its section number.
   */
  private final GridPanel getPanel(int index) {
    return (GridPanel)this.cardPanel.getComponent(index);
  }

  /**
   * Starts a SelectionStatusThread for this dialog with an empty string and returns at once.
   */
  private final void startInstall() {
    new SelectionStatusThread(this, "").start();
  }

  /**
   * Two separate checks run on every event: the first refreshes the sidebar or proxy fields, and
   * the second chain handles the remaining dependent fields or, failing those, switches pages.
   */
  public final void itemStateChanged(ItemEvent event) {
    Object source = event.getSource();
    // Both proxy checkboxes route to one method, which refreshes the HTTP and FTP groups together.
    if (this.customUrlCheck == source) {
      updateCustomUrlField();
    } else if ((this.httpProxyCheck == source) || (this.ftpProxyCheck == source)) {
      updateProxyFields();
    }
    // Not an else of the block above: a proxy or sidebar event also reaches this chain, matches
    // nothing and falls through to the selector loop without effect.
    if (this.browserStartCheck == source)
      updateStartPageField();
    else if ((this.localLinkOfflineCheck == source) || (this.localLinkOnlineCheck == source))
      updateLocalLinkFields();
    else if (this.changeTextCheck == source)
      updateChangeTextFields();
    else if ((this.userAgentChecks[0] == source) || (this.userAgentChecks[1] == source) || (this.userAgentChecks[2] == source))
      updateUserAgentFields();
    else if ((this.accessChecks[0] == source) || (this.accessChecks[1] == source) || (this.accessChecks[2] == source)) {
      updateAccessFields();
    } else
      for (int i = 0; i < 14; i++)
        if (this.sectionSelectors[i].equals(source)) {
          // Only a selector from the page bar matches here, and its index is both the card name
          // and the page shown.
          showSection(i);
          break;
        }
  }

  /**
   * Starts a StatusThread for this dialog; reached only when updater is non-null.
   */
  private final void startDownload() {
    new StatusThread(this, "").start();
  }

  /**
   * Builds every control with values from the settings, then runs layoutControls, populateFields
   * and the enable updates in that order, sizes and centres the window and shows it.
   * layoutControls creates entryPanel, which populateFields needs, so that order must stay.
   */
  public final void buildControls() {
    // Selectors start unchecked; the card layout shows card 0 until showSection is called.
    this.sectionSelectors = new Checkbox[14];
    CheckboxGroup selectorGroup = new CheckboxGroup();
    this.cardPanel = new Panel();
    this.cardPanel.setLayout(new CardLayout());
    for (int i = 0; i < 14; i++) {
      this.sectionSelectors[i] = new Checkbox(null, selectorGroup, false);
      this.sectionSelectors[i].addItemListener(this);
      GridPanel page;
      (page = new GridPanel()).setWeight(0.0D);
      // Each card is registered under the decimal string of its index, which showSection uses to
      // find it.
      this.cardPanel.add(Integer.toString(i), page);
    }
    this.languageTitle = newHintLabel();
    // Two language radios, the one at the stored languageIndex checked.
    this.languageChecks = newRadioChecks(2, WebAssistantSettings.languageIndex);
    this.browserTitle = newHintLabel();
    this.browserProgramLabel = new Label();
    this.browserProgramField = new TextField(10);
    if (WebAssistantSettings.browserProgram != null)
      this.browserProgramField.setText(WebAssistantSettings.browserProgram);
    this.browserStartCheck = new Checkbox(null, this.settings.browserStart);
    this.browserStartCheck.addItemListener(this);
    this.startPageLabel = new Label();
    this.startPageField = new TextField(10);
    if (this.settings.startPage != null)
      this.startPageField.setText(this.settings.startPage);
    this.serverWindowTitle = newHintLabel();
    this.serverWindowCheck = new Checkbox(null, this.settings.clientServerFrame);
    this.generatedPagesTitle = newHintLabel();
    this.scriptNote = new Label();
    this.scriptCheck = new Checkbox(null, WebAssistantSettings.scriptOptions.enabled);
    this.fontSizeLabel = new Label();
    this.fontSizeChoice = new Choice();
    // Items are the decimal strings of fontSizes, which saveSettings parses back with
    // Integer.parseInt.
    for (int j = 0; j < WebAssistantSettings.fontSizes.length; j++)
      this.fontSizeChoice.addItem(String.valueOf(WebAssistantSettings.fontSizes[j]));
    // Selects the entry whose text equals the stored font size.
    this.fontSizeChoice.select(String.valueOf(WebAssistantSettings.fontSize));
    this.sidebarTitle = newHintLabel();
    this.sidebarNote = new Label();
    this.sidebarHint = new Label();
    this.customUrlCheck = new Checkbox(null, this.settings.ieSidebar);
    this.customUrlCheck.addItemListener(this);
    this.customUrlField = new TextField(10); this.customUrlField.setText(this.settings.ieSidebarUrl);
    this.proxyPortNote = new Label();
    this.proxyPortTitle = newHintLabel();
    this.portField = new TextField(5);
    this.portField.setText(String.valueOf(this.settings.port));
    this.portLabel = new Label();
    this.viewTitle = newHintLabel();
    this.viewChecks = newRadioChecks(2, this.settings.view);
    this.httpProxyTitle = newHintLabel();
    this.httpProxyCheck = new Checkbox(null, this.settings.proxyHttp);
    this.httpProxyCheck.addItemListener(this);
    this.httpProxyField = new TextField(10);
    this.httpProxyField.setText(this.settings.proxyHttpUrl);
    this.httpProxyPortLabel = new Label(null);
    this.httpProxyPortField = new TextField(String.valueOf(this.settings.proxyHttpPort));
    this.httpProtocolTitle = newHintLabel();
    this.httpVersionTitle = newHintLabel();
    this.httpVersionChecks = newRadioChecks(3, this.settings.httpVersion);
    this.refererTitle = newHintLabel();
    this.refererChecks = newRadioChecks(3, this.settings.referer);
    this.userAgentTitle = newHintLabel();
    this.userAgentChecks = newRadioChecks(3, this.settings.userAgent);
    addItemListeners(this.userAgentChecks);
    this.userAgentAddCheck = new Checkbox(null, this.settings.userAgentAdd);
    this.userAgentField = new TextField(10); this.userAgentField.setText(this.settings.userAgentManual);
    this.cookieTitle = newHintLabel();
    this.cookieChecks = new Checkbox[2];
    this.cookieChecks[0] = new Checkbox(null, this.settings.cookieFromServer);
    this.cookieChecks[1] = new Checkbox(null, this.settings.cookieToServer);
    this.ftpProxyTitle = newHintLabel();
    this.ftpProxyCheck = new Checkbox(null, this.settings.proxyFtp);
    this.ftpProxyCheck.addItemListener(this);
    this.ftpProxyField = new TextField(10); this.ftpProxyField.setText(this.settings.proxyFtpUrl);
    this.ftpProxyPortLabel = new Label();
    this.ftpProxyPortField = new TextField(String.valueOf(this.settings.proxyFtpPort));
    this.ftpPasswordTitle = newHintLabel();
    this.ftpPasswordChecks = newRadioChecks(3, this.settings.ftpPassword);
    this.ftpPasswordField = new TextField(10); this.ftpPasswordField.setText(this.settings.ftpPasswordManual);
    this.preloadTitle = newHintLabel();
    this.followTitle = newHintLabel();
    this.followChecks = newRadioChecks(4, this.settings.frettFollow);
    this.fileTypeTitle = newHintLabel();
    this.fileTypeChecks = newRadioChecks(3, this.settings.frettType);
    this.mirrorTitle = newHintLabel();
    this.urlLabel = new Label();
    this.urlField = new TextField(30); this.urlField.setText("http://");
    this.depthLabel = new Label();
    this.depthChoice = new Choice();
    this.depthChoice.addItem("1");
    this.depthChoice.addItem("2");
    this.depthChoice.addItem("3");
    this.depthChoice.addItem("4");
    this.depthChoice.addItem("5");
    this.depthChoice.addItem("6");
    this.depthChoice.addItem("7");
    this.depthChoice.addItem("8");
    this.depthChoice.addItem("9");
    this.depthChoice.addItem("10");
    // Selects by position, so index 2 is the item "3", the default depth.
    this.depthChoice.select(2);
    this.testButton = new Button();
    this.testButton.addActionListener(this);
    this.filterTitle = newHintLabel();
    this.filterChecks = newRadioChecks(2, this.settings.filterIndex);
    // One text area per filter word list; layoutControls places areas 0 to 3, so at least four
    // lists are expected.
    int k = this.filters.patterns.length;
    this.wordAreas = new TextArea[k];
    for (int m = 0; m < k; m++)
      this.wordAreas[m] = new TextArea(5, 10);
    this.storeCheck = new Checkbox(null, this.settings.store);
    this.storeHeader = new Label();
    this.directoryHeader = new Label();
    this.activeHeader = new Label();
    // Shared by the radios of all cache rows, which addRow creates later.
    this.checkGroup = new CheckboxGroup();
    this.addEntryButton = new Button();
    this.addEntryButton.addActionListener(this);
    this.removeEntryButton = new Button();
    this.removeEntryButton.addActionListener(this);
    this.storeNote = new Label();
    this.notFoundTitle = newHintLabel();
    this.notFoundChecks = newRadioChecks(3, this.settings.noFoundIndex);
    this.accessTitle = newHintLabel();
    this.accessChecks = newRadioChecks(3, this.settings.accessIndex);
    addItemListeners(this.accessChecks);
    this.ipFromFields = new TextField[4];
    this.ipToFields = new TextField[4];
    for (int m = 0; m < 4; m++) {
      this.ipFromFields[m] = new TextField(3);
      this.ipToFields[m] = new TextField(3);
    }
    this.ipFromLabel = new Label();
    this.dotLabelOne = new Label(".");
    this.dotLabelTwo = new Label(".");
    this.dotLabelThree = new Label(".");
    this.ipToLabel = new Label();
    this.dotLabelFour = new Label(".");
    this.dotLabelFive = new Label(".");
    this.dotLabelSix = new Label(".");
    this.localLinkTitle = newHintLabel();
    this.localLinkOfflineCheck = new Checkbox(null, this.settings.localLinkOffline);
    this.localLinkOfflineCheck.addItemListener(this);
    this.localLinkOnlineCheck = new Checkbox(null, this.settings.localLinkOnline);
    this.localLinkOnlineCheck.addItemListener(this);
    this.localLinkStyleTitle = newHintLabel();
    this.localLinkMarkChecks = newRadioChecks(2, this.settings.localLinkMark);
    this.localLinkField = new TextField(10); this.localLinkField.setText(this.settings.localLinkManual);
    this.changeTextTitle = newHintLabel();
    this.changeTextCheck = new Checkbox(null, this.settings.changeText);
    this.changeTextCheck.addItemListener(this);
    this.changeTextStyleTitle = newHintLabel();
    this.changeTextMarkChecks = newRadioChecks(2, this.settings.changeTextMark);
    this.changeTextField = new TextField(10); this.changeTextField.setText(this.settings.changeTextManual);
    this.updateTitle = newHintLabel();
    this.outputArea = new TextArea("", 10, 50, TextArea.SCROLLBARS_NONE);
    this.outputArea.setEditable(false);
    this.newsButton = new Button();
    this.newsButton.addActionListener(this);
    this.checkUpdateButton = new Button();
    this.checkUpdateButton.addActionListener(this);
    this.downloadButton = new Button();
    this.downloadButton.addActionListener(this);
    // The download button stays disabled; nothing in this class enables it.
    this.downloadButton.setEnabled(false);
    this.installButton = new Button();
    this.installButton.addActionListener(this);
    // Install is enabled only when the update archive already exists as a file under the
    // application's update directory.
    this.installButton.setEnabled(new File(new StringBuffer(String.valueOf(WebAssistantSettings.appDir)).append(PathConstants.UPDATE_DIR).append("MM3-WebAssistant.zip").toString()).isFile());
    this.unpackLabel = new Label();
    this.cacheDirChoice = new Choice();
    // Items are added in reverse order of cacheKeys, so item n is not cacheKeys[n].
    int n = WebAssistantSettings.cacheKeys.length;
    while (n-- > 0)
      this.cacheDirChoice.addItem(WebAssistantSettings.cacheKeys[n]);
    // Compares the displayed item at position n, so the reversed order does not matter; if no item
    // equals startHost, the choice keeps its default first item, which saveSettings then stores as
    // startHost.
    n = WebAssistantSettings.cacheKeys.length;
    while (n-- > 0)
      if (this.cacheDirChoice.getItem(n).equals(WebAssistantSettings.startHost)) {
        this.cacheDirChoice.select(n);
        break;
      }
    this.nameTitle = newHintLabel();
    this.infoPanel = new GridPanel();
    this.registrationButton = new Button();
    this.registrationButton.addActionListener(this);
    this.websiteButton = new Button();
    this.websiteButton.addActionListener(this);
    this.helpButton = new Button();
    this.helpButton.addActionListener(this);
    this.contactButton = new Button();
    this.contactButton.addActionListener(this);
    this.okButton = new Button();
    this.okButton.addActionListener(this);
    this.cancelButton = new Button();
    this.cancelButton.addActionListener(this);
    this.restartButton = new Button();
    this.restartButton.addActionListener(this);
    this.applyButton = new Button();
    this.applyButton.addActionListener(this);
    // The text of every label is set inside layoutControls, before the panels are sized.
    layoutControls();
    populateFields();
    // Runs after populateFields, which can switch on accessChecks[0], so the enable states match
    // the final selections.
    updateProxyFields();
    updateUserAgentFields();
    updateCustomUrlField();
    updateLocalLinkFields();
    updateChangeTextFields();
    updateAccessFields();
    updateStartPageField();
    try {
      // An exception from pack is ignored, and the current size is used for the limits below.
      pack();
    } catch (Exception e) {}
    // Limits each side separately. For example a packed size of 900x500 becomes 800x500, and
    // setSize runs only when a side was cut.
    Dimension size = getSize();
    int width = size.width;
    int height = size.height;
    int resized = 0;
    // Keep the dialog within 800x600.
    if (width > 800) {
      width = 800;
      resized = 1;
    }
    if (height > 600) {
      height = 600;
      resized = 1;
    }
    if (resized != 0) {
      setSize(width, height);
    }
    Dimension screenSize;
    // Centres by half-sizes: on a 1280x1024 screen an 800x500 dialog goes to 240, 262.
    setLocation(((screenSize = getToolkit().getScreenSize()).width >> 1) - (width >> 1), (screenSize.height >> 1) - (height >> 1));
    // Shows the dialog as the last step, after all controls, values and enable states are in
    // place.
    setVisible(true);
  }

  private final void layoutControls() {
    // Sets all captions first so the components report their real preferred sizes while the groups
    // are placed.
    applyLabelText();
    GridPanel languageGroup;
    (languageGroup = new GridPanel()).placeAt(this.languageTitle, 0, 0);
    languageGroup.setInsets(0, 10);
    languageGroup.placeAt(this.languageChecks[0], 0, 1);
    languageGroup.placeAt(this.languageChecks[1], 0, 2);
    GridPanel browserGroup;
    (browserGroup = new GridPanel()).placeAt(this.browserTitle, 0, 0, -1, 1);
    browserGroup.setInsets(0, 10, 0, 0);
    browserGroup.setWeight(0.0D);
    browserGroup.placeAt(this.browserProgramLabel, 0, 1);
    browserGroup.setWeights(1.0D, 0.0D);
    browserGroup.placeAt(this.browserProgramField, 1, 1, -1, 1);
    browserGroup.setInsets(20, 10, 0, 0);
    browserGroup.placeAt(this.browserStartCheck, 0, 2, -1, 1);
    browserGroup.setInsets(0, 10, 0, 0);
    browserGroup.setWeight(0.0D);
    browserGroup.placeAt(this.startPageLabel, 0, 3);
    browserGroup.setWeights(1.0D, 0.0D);
    browserGroup.placeAt(this.startPageField, 1, 3, -1, 1);
    GridPanel frameGroup;
    (frameGroup = new GridPanel()).placeAt(this.serverWindowTitle, 0, 0);
    frameGroup.setInsets(0, 10);
    frameGroup.placeAt(this.serverWindowCheck, 0, 1);
    GridPanel scriptGroup;
    (scriptGroup = new GridPanel()).setWeights(1.0D, 0.0D);
    scriptGroup.placeAt(this.generatedPagesTitle, 0, 0, -1, 1);
    scriptGroup.setInsets(0, 10);
    scriptGroup.placeAt(this.scriptCheck, 0, 1, -1, 1);
    scriptGroup.setInsets(0, 25, 0, 0);
    scriptGroup.placeAt(this.scriptNote, 0, 2, -1, 1);
    scriptGroup.setInsets(0, 10);
    scriptGroup.setWeight(0.0D);
    scriptGroup.setFill(0);
    scriptGroup.setAnchor(17);
    scriptGroup.placeAt(this.fontSizeLabel, 0, 3);
    scriptGroup.setInsets(0);
    scriptGroup.placeAt(this.fontSizeChoice, 1, 3);
    GridPanel generalPage;
    (generalPage = getPanel(0)).setWeights(1.0D, 0.0D);
    generalPage.setInsets(10);
    generalPage.placeAt(languageGroup, 0, 0);
    generalPage.placeAt(browserGroup, 0, 1);
    generalPage.placeAt(frameGroup, 0, 2);
    generalPage.placeAt(scriptGroup, 0, 3);
    GridPanel sidebarPage;
    (sidebarPage = getPanel(5)).setInsets(40, 20, 0, 0);
    sidebarPage.placeAt(this.sidebarTitle, 0, 0, -1, 1);
    sidebarPage.setInsets(0, 30, 0, 0);
    sidebarPage.placeAt(this.sidebarNote, 0, 1, -1, 1);
    sidebarPage.setInsets(20, 30, 0, 0);
    sidebarPage.placeAt(this.sidebarHint, 0, 2, -1, 1);
    sidebarPage.setInsets(0, 30, 0, 0);
    sidebarPage.setWeight(0.0D);
    sidebarPage.setAnchor(13);
    sidebarPage.placeAt(this.customUrlCheck, 0, 3);
    sidebarPage.setWeights(1.0D, 0.0D);
    sidebarPage.setInsets(0);
    sidebarPage.setFill(2);
    sidebarPage.setAnchor(17);
    sidebarPage.placeAt(this.customUrlField, 1, 3);
    GridPanel portGroup;
    (portGroup = new GridPanel()).placeAt(this.proxyPortTitle, 0, 0, -1, 1);
    portGroup.setInsets(0, 10);
    portGroup.setWeight(0.0D);
    portGroup.placeAt(this.portLabel, 0, 1);
    portGroup.setInsets(0);
    portGroup.placeAt(this.portField, 1, 1);
    GridPanel portModeGroup;
    (portModeGroup = new GridPanel()).placeAt(this.viewTitle, 0, 0, -1, 1);
    portModeGroup.setInsets(0, 10);
    portModeGroup.placeAt(this.viewChecks[0], 0, 1);
    portModeGroup.placeAt(this.viewChecks[1], 0, 2);
    GridPanel serverPage;
    (serverPage = getPanel(1)).setInsets(10);
    serverPage.placeAt(this.proxyPortNote, 0, 0, -1, 1);
    serverPage.placeAt(portGroup, 0, 1);
    serverPage.placeAt(portModeGroup, 0, 2);
    GridPanel httpProxyGroup;
    (httpProxyGroup = new GridPanel()).setWeight(0.0D);
    httpProxyGroup.placeAt(this.httpProxyTitle, 0, 0, -1, 1);
    httpProxyGroup.setInsets(0, 10, 0, 0);
    httpProxyGroup.placeAt(this.httpProxyCheck, 0, 1);
    httpProxyGroup.setInsets(0);
    httpProxyGroup.setWeight(1.0D);
    httpProxyGroup.placeAt(this.httpProxyField, 1, 1);
    httpProxyGroup.setWeight(0.0D);
    httpProxyGroup.setInsets(0, 10, 0, 0);
    httpProxyGroup.placeAt(this.httpProxyPortLabel, 2, 1);
    httpProxyGroup.setInsets(0);
    httpProxyGroup.placeAt(this.httpProxyPortField, 3, 1);
    GridPanel httpVersionGroup;
    (httpVersionGroup = new GridPanel()).placeAt(this.httpVersionTitle, 0, 0, -1, 1);
    httpVersionGroup.setInsets(0, 10);
    httpVersionGroup.placeAt(this.httpVersionChecks[0], 0, 1);
    httpVersionGroup.placeAt(this.httpVersionChecks[1], 1, 1);
    // The third HTTP version radio is always disabled, though a stored value can still leave it
    // checked.
    this.httpVersionChecks[2].setEnabled(false);
    httpVersionGroup.placeAt(this.httpVersionChecks[2], 2, 1);
    GridPanel refererGroup;
    (refererGroup = new GridPanel()).placeAt(this.refererTitle, 0, 0);
    refererGroup.setInsets(0, 10, 0, 0);
    refererGroup.placeAt(this.refererChecks[0], 0, 1);
    refererGroup.placeAt(this.refererChecks[1], 0, 2);
    refererGroup.placeAt(this.refererChecks[2], 0, 3);
    GridPanel userAgentGroup;
    (userAgentGroup = new GridPanel()).placeAt(this.userAgentTitle, 0, 0, -1, 1);
    userAgentGroup.setInsets(0, 10, 0, 0);
    userAgentGroup.placeAt(this.userAgentChecks[0], 0, 1, -1, 1);
    userAgentGroup.placeAt(this.userAgentChecks[1], 0, 2, -1, 1);
    userAgentGroup.setWeight(0.0D);
    userAgentGroup.setFill(0);
    userAgentGroup.setAnchor(17);
    userAgentGroup.placeAt(this.userAgentChecks[2], 0, 3);
    userAgentGroup.setInsets(0);
    userAgentGroup.setWeights(1.0D, 0.0D);
    userAgentGroup.setFill(1);
    userAgentGroup.setAnchor(10);
    userAgentGroup.placeAt(this.userAgentField, 1, 3, -1, 1);
    userAgentGroup.setInsets(0, 30);
    userAgentGroup.placeAt(this.userAgentAddCheck, 0, 4, -1, 1);
    GridPanel cookieGroup;
    (cookieGroup = new GridPanel()).placeAt(this.cookieTitle, 0, 0);
    cookieGroup.setInsets(0, 10);
    cookieGroup.placeAt(this.cookieChecks[0], 0, 1);
    cookieGroup.placeAt(this.cookieChecks[1], 0, 2);
    GridPanel httpPage;
    (httpPage = getPanel(3)).setWeights(1.0D, 0.0D);
    httpPage.setInsets(10);
    httpPage.placeAt(httpProxyGroup, 0, 0, -1, 1);
    httpPage.placeAt(this.httpProtocolTitle, 0, 1, -1, 1);
    httpPage.setInsets(5, 20, 10, 0);
    httpPage.placeAt(httpVersionGroup, 0, 2, -1, 1);
    httpPage.setWeight(0.0D);
    // Referer options and user-agent options share row 3 of the HTTP page, side by side.
    httpPage.placeAt(refererGroup, 0, 3);
    httpPage.placeAt(userAgentGroup, 1, 3);
    httpPage.setInsets(10, 0, 10, 10);
    httpPage.setWeights(1.0D, 0.0D);
    httpPage.placeAt(userAgentGroup, 2, 3);
    httpPage.setInsets(5, 20, 10, 0);
    httpPage.placeAt(cookieGroup, 0, 4, -1, 1);
    GridPanel ftpProxyGroup;
    (ftpProxyGroup = new GridPanel()).setWeight(0.0D);
    ftpProxyGroup.placeAt(this.ftpProxyTitle, 0, 0, -1, 1);
    ftpProxyGroup.setInsets(0, 10);
    ftpProxyGroup.placeAt(this.ftpProxyCheck, 0, 1);
    ftpProxyGroup.setInsets(0);
    ftpProxyGroup.setWeight(1.0D);
    ftpProxyGroup.placeAt(this.ftpProxyField, 1, 1);
    ftpProxyGroup.setWeight(0.0D);
    ftpProxyGroup.setInsets(0, 10, 0, 0);
    ftpProxyGroup.placeAt(this.ftpProxyPortLabel, 2, 1);
    ftpProxyGroup.setInsets(0);
    ftpProxyGroup.placeAt(this.ftpProxyPortField, 3, 1);
    GridPanel ftpPasswordGroup;
    (ftpPasswordGroup = new GridPanel()).placeAt(this.ftpPasswordTitle, 0, 0, -1, 1);
    ftpPasswordGroup.setInsets(0, 10);
    ftpPasswordGroup.setWeight(0.0D);
    ftpPasswordGroup.placeAt(this.ftpPasswordChecks[0], 0, 1);
    // The fixed text and the registered email are shown beside the first two password options; the
    // third uses the editable field.
    ftpPasswordGroup.placeAt(new Label("MM3-WebAssistant@"), 1, 1, -1, 1);
    ftpPasswordGroup.placeAt(this.ftpPasswordChecks[1], 0, 2);
    ftpPasswordGroup.placeAt(new Label(this.registration.email), 1, 2, -1, 1);
    ftpPasswordGroup.placeAt(this.ftpPasswordChecks[2], 0, 3);
    ftpPasswordGroup.setWeights(1.0D, 0.0D);
    ftpPasswordGroup.placeAt(this.ftpPasswordField, 1, 3);
    ftpPasswordGroup.setWeight(0.0D);
    ftpPasswordGroup.placeAt(new Label(TextTable.getString(86)), 2, 3);
    GridPanel ftpPage;
    (ftpPage = getPanel(4)).setInsets(10);
    ftpPage.setWeights(1.0D, 0.0D);
    ftpPage.placeAt(ftpProxyGroup, 0, 0);
    ftpPage.placeAt(ftpPasswordGroup, 0, 1);
    GridPanel followGroup;
    (followGroup = new GridPanel()).placeAt(this.followTitle, 0, 0, -1, 1);
    followGroup.setInsets(0, 10);
    followGroup.placeAt(this.followChecks[0], 0, 1, -1, 1);
    followGroup.placeAt(this.followChecks[1], 0, 2, -1, 1);
    followGroup.placeAt(this.followChecks[2], 0, 3, -1, 1);
    followGroup.placeAt(this.followChecks[3], 0, 4, -1, 1);
    GridPanel typeGroup;
    (typeGroup = new GridPanel()).placeAt(this.fileTypeTitle, 0, 0, -1, 1);
    typeGroup.setInsets(0, 10);
    typeGroup.placeAt(this.fileTypeChecks[0], 0, 1, -1, 1);
    typeGroup.placeAt(this.fileTypeChecks[1], 0, 2, -1, 1);
    typeGroup.placeAt(this.fileTypeChecks[2], 0, 3, -1, 1);
    GridPanel rulesPage;
    (rulesPage = getPanel(7)).setInsets(10, 0);
    rulesPage.placeAt(this.preloadTitle, 0, 0);
    rulesPage.placeAt(followGroup, 0, 1);
    rulesPage.placeAt(typeGroup, 0, 2);
    GridPanel mirrorGroup;
    (mirrorGroup = new GridPanel()).placeAt(this.mirrorTitle, 0, 0, -1, 1);
    mirrorGroup.setWeight(0.0D);
    mirrorGroup.placeAt(this.urlLabel, 0, 1);
    mirrorGroup.setWeights(1.0D, 0.0D);
    mirrorGroup.placeAt(this.urlField, 1, 1, -1, 1);
    mirrorGroup.setWeight(0.0D);
    mirrorGroup.setFill(0);
    mirrorGroup.setAnchor(17);
    mirrorGroup.placeAt(this.depthLabel, 0, 2);
    mirrorGroup.placeAt(this.depthChoice, 1, 2);
    mirrorGroup.placeAt(this.testButton, 1, 3);
    GridPanel mirrorPage;
    (mirrorPage = getPanel(8)).setInsets(10);
    mirrorPage.setWeights(1.0D, 0.0D);
    mirrorPage.add(mirrorGroup);
    GridPanel filterModeGroup;
    (filterModeGroup = new GridPanel()).placeAt(this.filterTitle, 0, 0, -1, 1);
    filterModeGroup.setInsets(0, 10);
    filterModeGroup.placeAt(this.filterChecks[0], 0, 1);
    filterModeGroup.placeAt(this.filterChecks[1], 0, 2);
    GridPanel wordListGroup;
    (wordListGroup = new GridPanel()).setWeight(0.0D);
    // The four word areas sit in a 2x2 grid: areas 1 and 2 on top, areas 0 and 3 below, each under
    // its own caption, so screen position does not follow list index.
    wordListGroup.placeAt(new Label(TextTable.getString(359)), 0, 0);
    wordListGroup.placeAt(new Label(TextTable.getString(414)), 1, 0);
    wordListGroup.setWeight(1.0D);
    wordListGroup.placeAt(this.wordAreas[1], 0, 1);
    wordListGroup.placeAt(this.wordAreas[2], 1, 1);
    wordListGroup.setWeight(0.0D);
    wordListGroup.placeAt(new Label(TextTable.getString(72)), 0, 2);
    wordListGroup.placeAt(new Label(TextTable.getString(419)), 1, 2);
    wordListGroup.setWeight(1.0D);
    wordListGroup.placeAt(this.wordAreas[0], 0, 3);
    wordListGroup.placeAt(this.wordAreas[3], 1, 3);
    GridPanel filterPage;
    (filterPage = getPanel(9)).setWeight(0.0D);
    filterPage.setFill(10);
    filterPage.placeAt(filterModeGroup, 0, 0);
    filterPage.setWeight(1.0D);
    filterPage.setFill(1);
    filterPage.placeAt(wordListGroup, 0, 1);
    GridPanel cachePage;
    (cachePage = getPanel(2)).setWeight(0.0D);
    cachePage.setFill(0);
    cachePage.setAnchor(17);
    cachePage.placeAt(this.storeHeader, 0, 0);
    cachePage.setFill(0);
    cachePage.setAnchor(10);
    cachePage.placeAt(this.directoryHeader, 1, 0);
    cachePage.setFill(0);
    cachePage.setAnchor(13);
    cachePage.placeAt(this.activeHeader, 2, 0);
    // entryPanel is created here rather than in buildControls, so addRow and populateFields only
    // work after layoutControls.
    this.entryPanel = new GridPanel();
    ScrollPane entryScroller;
    (entryScroller = new ScrollPane()).add(this.entryPanel);
    // The row list spans three columns and five rows and takes the extra space of the cache page.
    cachePage.setWeight(1.0D);
    cachePage.setFill(1);
    cachePage.setAnchor(10);
    cachePage.placeAt(entryScroller, 0, 1, 3, 5);
    cachePage.setWeight(0.0D);
    cachePage.placeAt(this.addEntryButton, 3, 1);
    cachePage.placeAt(this.removeEntryButton, 3, 2);
    // Empty labels fill the rows under the add and remove buttons and the gap before the store
    // checkbox.
    cachePage.placeAt(new Label(""), 3, 3);
    cachePage.placeAt(new Label(""), 3, 4);
    cachePage.placeAt(new Label(""), 3, 5);
    cachePage.placeAt(this.storeNote, 0, 7);
    cachePage.placeAt(new Label(""), 0, 8);
    cachePage.placeAt(this.storeCheck, 0, 9, -1, 1);
    GridPanel notFoundGroup;
    (notFoundGroup = new GridPanel()).placeAt(this.notFoundTitle, 0, 0, -1, 1);
    notFoundGroup.setInsets(0, 10);
    notFoundGroup.placeAt(this.notFoundChecks[0], 0, 1);
    notFoundGroup.placeAt(this.notFoundChecks[1], 0, 2);
    notFoundGroup.placeAt(this.notFoundChecks[2], 0, 3);
    GridPanel notFoundPage;
    (notFoundPage = getPanel(10)).setInsets(10, 0);
    notFoundPage.placeAt(notFoundGroup, 0, 1);
    GridPanel localLinkGroup;
    (localLinkGroup = new GridPanel()).placeAt(this.localLinkTitle, 0, 0, -1, 1);
    localLinkGroup.setInsets(0, 10);
    localLinkGroup.placeAt(this.localLinkOfflineCheck, 0, 1, -1, 1);
    localLinkGroup.placeAt(this.localLinkOnlineCheck, 0, 2, -1, 1);
    localLinkGroup.setInsets(10, 10, 0, 10);
    localLinkGroup.placeAt(this.localLinkStyleTitle, 0, 3, -1, 1);
    localLinkGroup.setInsets(0, 20, 0, 0);
    localLinkGroup.setWeight(0.0D);
    localLinkGroup.placeAt(this.localLinkMarkChecks[0], 0, 4);
    localLinkGroup.setInsets(0);
    localLinkGroup.setWeights(1.0D, 0.0D);
    // The first marking option shows its fixed style attribute; the second, below, shows the
    // custom field between style=" and the closing quote.
    localLinkGroup.placeAt(new Label("style=\"cursor:crosshair;color:#1fb53b;text-decoration:underline;\""), 1, 4, -1, 1);
    localLinkGroup.setInsets(0, 20, 0, 0);
    localLinkGroup.setWeight(0.0D);
    localLinkGroup.placeAt(this.localLinkMarkChecks[1], 0, 5);
    localLinkGroup.setInsets(0);
    localLinkGroup.placeAt(new Label("style=\""), 1, 5);
    localLinkGroup.setWeights(1.0D, 0.0D);
    localLinkGroup.placeAt(this.localLinkField, 2, 5);
    localLinkGroup.setWeight(0.0D);
    localLinkGroup.placeAt(new Label("\""), 3, 5);
    GridPanel changeTextGroup;
    (changeTextGroup = new GridPanel()).placeAt(this.changeTextTitle, 0, 0, -1, 1);
    changeTextGroup.setInsets(0, 10);
    changeTextGroup.placeAt(this.changeTextCheck, 0, 1, -1, 1);
    changeTextGroup.placeAt(this.changeTextStyleTitle, 0, 2, -1, 1);
    changeTextGroup.setInsets(0, 20, 0, 0);
    changeTextGroup.setWeight(0.0D);
    changeTextGroup.placeAt(this.changeTextMarkChecks[0], 0, 3);
    changeTextGroup.setInsets(0);
    changeTextGroup.placeAt(new Label("style=\"background-color:#99ccee;\""), 1, 3, -1, 1);
    changeTextGroup.setInsets(0, 20, 0, 0);
    changeTextGroup.placeAt(this.changeTextMarkChecks[1], 0, 4);
    changeTextGroup.setInsets(0);
    changeTextGroup.setWeight(0.0D);
    changeTextGroup.placeAt(new Label("style=\""), 1, 4);
    changeTextGroup.setWeights(1.0D, 0.0D);
    changeTextGroup.placeAt(this.changeTextField, 2, 4);
    changeTextGroup.setWeight(0.0D);
    changeTextGroup.placeAt(new Label("\""), 3, 4);
    GridPanel markupPage;
    (markupPage = getPanel(6)).setInsets(10);
    markupPage.setWeights(1.0D, 0.0D);
    markupPage.placeAt(localLinkGroup, 0, 0);
    markupPage.placeAt(changeTextGroup, 0, 1);
    GridPanel accessGroup;
    (accessGroup = new GridPanel()).placeAt(this.accessTitle, 0, 0, -1, 1);
    accessGroup.setInsets(0, 10, 0, 0);
    accessGroup.placeAt(this.accessChecks[0], 0, 1, -1, 1);
    accessGroup.placeAt(this.accessChecks[1], 0, 2, -1, 1);
    accessGroup.placeAt(this.accessChecks[2], 0, 3, -1, 1);
    accessGroup.setInsets(0, 40, 0, 0);
    accessGroup.placeAt(this.ipFromLabel, 0, 4);
    accessGroup.setInsets(0);
    accessGroup.placeAt(this.ipFromFields[0], 1, 4);
    accessGroup.placeAt(this.dotLabelOne, 2, 4);
    accessGroup.placeAt(this.ipFromFields[1], 3, 4);
    accessGroup.placeAt(this.dotLabelTwo, 4, 4);
    accessGroup.placeAt(this.ipFromFields[2], 5, 4);
    accessGroup.placeAt(this.dotLabelThree, 6, 4);
    accessGroup.placeAt(this.ipFromFields[3], 7, 4);
    accessGroup.setInsets(0, 40, 0, 0);
    accessGroup.placeAt(this.ipToLabel, 0, 5);
    accessGroup.setInsets(0);
    accessGroup.placeAt(this.ipToFields[0], 1, 5);
    accessGroup.placeAt(this.dotLabelFour, 2, 5);
    accessGroup.placeAt(this.ipToFields[1], 3, 5);
    accessGroup.placeAt(this.dotLabelFive, 4, 5);
    accessGroup.placeAt(this.ipToFields[2], 5, 5);
    accessGroup.placeAt(this.dotLabelSix, 6, 5);
    accessGroup.placeAt(this.ipToFields[3], 7, 5);
    GridPanel accessPage;
    (accessPage = getPanel(11)).setWeight(0.0D);
    accessPage.setInsets(10);
    accessPage.placeAt(accessGroup, 0, 0);
    GridPanel unpackGroup;
    (unpackGroup = new GridPanel()).setInsets(10, 5, 5, 5);
    unpackGroup.setWeights(1.0D, 0.0D);
    // unpackLabel and the cache directory choice share a sub-panel at the bottom of the update
    // page.
    unpackGroup.placeAt(this.unpackLabel, 8, 5);
    unpackGroup.setInsets(0, 5, 5, 5);
    unpackGroup.placeAt(this.cacheDirChoice, 8, 6);
    GridPanel updateGroup;
    (updateGroup = new GridPanel()).setWeights(1.0D, 0.0D);
    updateGroup.placeAt(this.updateTitle, 0, 0, -1, 1);
    updateGroup.setInsets(0, 5);
    updateGroup.placeAt(this.newsButton, 0, 1);
    updateGroup.placeAt(this.checkUpdateButton, 1, 1);
    updateGroup.placeAt(this.downloadButton, 2, 1);
    updateGroup.placeAt(this.installButton, 3, 1);
    updateGroup.setInsets(10, 5);
    updateGroup.setWeight(1.0D);
    updateGroup.placeAt(this.outputArea, 0, 2, -1, 1);
    updateGroup.setInsets(0);
    updateGroup.setWeights(1.0D, 0.0D);
    updateGroup.placeAt(unpackGroup, 0, 3, -1, 1);
    GridPanel updatePage;
    (updatePage = getPanel(12)).setInsets(10);
    updatePage.setWeight(1.0D);
    updatePage.placeAt(updateGroup, 0, 0);
    GridPanel registrationGroup;
    (registrationGroup = new GridPanel()).placeAt(this.nameTitle, 0, 0, -1, 1);
    // Filled before infoPanel is placed; onValue refills it later.
    fillInfoPanel();
    registrationGroup.setInsets(0, 10, 0, 0);
    registrationGroup.setWeight(1.0D);
    registrationGroup.placeAt(this.infoPanel, 0, 1);
    registrationGroup.setWeight(0.0D);
    registrationGroup.placeAt(this.registrationButton, 1, 1);
    GridPanel linkGroup;
    (linkGroup = new GridPanel()).placeAt(this.websiteButton, 0, 0);
    linkGroup.placeAt(this.helpButton, 1, 0);
    linkGroup.placeAt(this.contactButton, 2, 0);
    GridPanel privatePage;
    (privatePage = getPanel(13)).setInsets(10, 10);
    privatePage.placeAt(registrationGroup, 0, 0);
    privatePage.placeAt(linkGroup, 0, 1);
    GridPanel sectionBar;
    (sectionBar = new GridPanel()).setBackground(Color.lightGray);
    // The bar shows the selectors in two rows whose order is not their index order: 0, 3, 2, 6, 7,
    // 13 on top and 1, 4, 5, 9, 8, 10, 11, 12 below.
    sectionBar.placeAt(this.sectionSelectors[0], 0, 0);
    sectionBar.placeAt(this.sectionSelectors[3], 1, 0);
    sectionBar.placeAt(this.sectionSelectors[2], 2, 0);
    sectionBar.placeAt(this.sectionSelectors[6], 3, 0);
    sectionBar.placeAt(this.sectionSelectors[7], 4, 0);
    sectionBar.placeAt(this.sectionSelectors[13], 5, 0, -1, 1);
    sectionBar.placeAt(this.sectionSelectors[1], 0, 1);
    sectionBar.placeAt(this.sectionSelectors[4], 1, 1);
    sectionBar.placeAt(this.sectionSelectors[5], 2, 1);
    sectionBar.placeAt(this.sectionSelectors[9], 3, 1);
    sectionBar.placeAt(this.sectionSelectors[8], 4, 1);
    sectionBar.placeAt(this.sectionSelectors[10], 5, 1);
    sectionBar.placeAt(this.sectionSelectors[11], 6, 1);
    sectionBar.placeAt(this.sectionSelectors[12], 7, 1);
    GridPanel buttonBar;
    (buttonBar = new GridPanel()).setInsets(5, 10, 5, 20);
    buttonBar.placeAt(this.cancelButton, 0, 0);
    buttonBar.setInsets(5, 20, 5, 5);
    buttonBar.placeAt(this.okButton, 1, 0);
    buttonBar.setInsets(5);
    buttonBar.placeAt(this.restartButton, 2, 0);
    buttonBar.setInsets(5, 5, 5, 10);
    buttonBar.placeAt(this.applyButton, 3, 0);
    // Clears the dialog, then puts the page bar north, the cards in the centre and the buttons
    // south.
    removeAll();
    setLayout(new BorderLayout());
    add("North", sectionBar);
    add("Center", this.cardPanel);
    add("South", buttonBar);
  }

  /**
   * Shows the card named by the index and checks its selector, so the bar stays in step when a
   * page is opened from code rather than by a click.
   */
  public final void showSection(int index) {
    ((CardLayout)this.cardPanel.getLayout()).show(this.cardPanel, Integer.toString(index));
    this.sectionSelectors[index].setState(true);
    this.sectionSelectors[index].setVisible(true);
    this.sectionSelectors[index].requestFocus();
  }

  /**
   * Sets the title and the text of every captioned control from TextTable by number, and is rerun
   * by the Restart branch after the language changes. Two strings are fixed: the last selector's
   * label and the ": " added after the depth caption.
   */
  private final void applyLabelText() {
    setTitle(TextTable.getString(118));
    setCheckboxText(this.sectionSelectors[0], 208);
    setLabelText(this.languageTitle, 5);
    setCheckboxText(this.languageChecks[0], 68);
    setCheckboxText(this.languageChecks[1], 152);
    setLabelCaption(this.browserTitle, 445);
    setLabelCaption(this.browserProgramLabel, 1);
    setCheckboxText(this.browserStartCheck, 463);
    setLabelCaption(this.startPageLabel, 114);
    setLabelText(this.serverWindowTitle, 232);
    setCheckboxText(this.serverWindowCheck, 331);
    setLabelText(this.generatedPagesTitle, 415);
    setCheckboxText(this.scriptCheck, 153);
    setLabelCaption(this.scriptNote, 432);
    setLabelCaption(this.fontSizeLabel, 469);
    setCheckboxText(this.sectionSelectors[5], 497);
    setLabelText(this.sidebarTitle, 91);
    setLabelCaption(this.sidebarNote, 506);
    setLabelCaption(this.sidebarHint, 105);
    setCheckboxText(this.customUrlCheck, 226);
    setCheckboxText(this.sectionSelectors[1], 316);
    setLabelCaption(this.proxyPortNote, 243);
    setLabelCaption(this.proxyPortTitle, 482);
    setLabelCaption(this.portLabel, 240);
    setLabelCaption(this.viewTitle, 200);
    setCheckboxText(this.viewChecks[0], 178);
    setCheckboxText(this.viewChecks[1], 120);
    setCheckboxText(this.sectionSelectors[3], 179);
    setLabelCaption(this.httpProxyTitle, 164);
    setCheckboxText(this.httpProxyCheck, 501);
    setLabelCaption(this.httpProxyPortLabel, 479);
    setLabelCaption(this.httpProtocolTitle, 94);
    setLabelCaption(this.httpVersionTitle, 179);
    setCheckboxText(this.httpVersionChecks[0], 275);
    setCheckboxText(this.httpVersionChecks[1], 535);
    setCheckboxText(this.httpVersionChecks[2], 145);
    setLabelCaption(this.refererTitle, 338);
    setCheckboxText(this.refererChecks[0], 436);
    setCheckboxText(this.refererChecks[1], 324);
    setCheckboxText(this.refererChecks[2], 400);
    setLabelCaption(this.userAgentTitle, 138);
    setCheckboxText(this.userAgentChecks[0], 202);
    setCheckboxText(this.userAgentChecks[1], 534);
    setCheckboxText(this.userAgentChecks[2], 283);
    setCheckboxText(this.userAgentAddCheck, 462);
    setLabelCaption(this.cookieTitle, 457);
    setCheckboxText(this.cookieChecks[0], 350);
    setCheckboxText(this.cookieChecks[1], 507);
    setCheckboxText(this.sectionSelectors[4], 439);
    setLabelCaption(this.ftpProxyTitle, 164);
    setCheckboxText(this.ftpProxyCheck, 501);
    setLabelCaption(this.ftpProxyPortLabel, 479);
    setLabelCaption(this.ftpPasswordTitle, 514);
    setCheckboxText(this.ftpPasswordChecks[0], 293);
    setCheckboxText(this.ftpPasswordChecks[1], 30);
    setCheckboxText(this.ftpPasswordChecks[2], 474);
    setCheckboxText(this.sectionSelectors[7], 39);
    setLabelCaption(this.preloadTitle, 420);
    setLabelCaption(this.followTitle, 288);
    setCheckboxText(this.followChecks[0], 217);
    setCheckboxText(this.followChecks[1], 245);
    setCheckboxText(this.followChecks[2], 67);
    setCheckboxText(this.followChecks[3], 195);
    setLabelCaption(this.fileTypeTitle, 189);
    setCheckboxText(this.fileTypeChecks[0], 38);
    setCheckboxText(this.fileTypeChecks[1], 342);
    setCheckboxText(this.fileTypeChecks[2], 426);
    setCheckboxText(this.sectionSelectors[8], 279);
    setLabelCaption(this.mirrorTitle, 279);
    setLabelCaption(this.urlLabel, 528);
    this.depthLabel.setText(new StringBuffer(String.valueOf(TextTable.getString(186))).append(": ").toString());
    setButtonText(this.testButton, 446);
    setCheckboxText(this.sectionSelectors[9], 27);
    setLabelCaption(this.filterTitle, 325);
    setCheckboxText(this.filterChecks[0], 270);
    setCheckboxText(this.filterChecks[1], 8);
    setCheckboxText(this.sectionSelectors[2], 251);
    setLabelCaption(this.storeHeader, 327);
    setLabelCaption(this.directoryHeader, 97);
    setLabelCaption(this.activeHeader, 45);
    setButtonText(this.addEntryButton, 69);
    setButtonText(this.removeEntryButton, 340);
    setLabelCaption(this.storeNote, 522);
    setCheckboxText(this.storeCheck, 371);
    setCheckboxText(this.sectionSelectors[10], 498);
    setLabelCaption(this.notFoundTitle, 309);
    setCheckboxText(this.notFoundChecks[1], 298);
    setCheckboxText(this.notFoundChecks[2], 540);
    setCheckboxText(this.notFoundChecks[0], 335);
    setCheckboxText(this.sectionSelectors[11], 453);
    setLabelCaption(this.accessTitle, 115);
    setCheckboxText(this.accessChecks[0], 365);
    setCheckboxText(this.accessChecks[1], 165);
    setCheckboxText(this.accessChecks[2], 263);
    setLabelCaption(this.ipFromLabel, 106);
    setLabelCaption(this.ipToLabel, 312);
    setCheckboxText(this.sectionSelectors[6], 85);
    setLabelCaption(this.localLinkTitle, 7);
    setCheckboxText(this.localLinkOfflineCheck, 389);
    setCheckboxText(this.localLinkOnlineCheck, 440);
    setLabelCaption(this.localLinkStyleTitle, 11);
    setCheckboxText(this.localLinkMarkChecks[0], 441);
    setCheckboxText(this.localLinkMarkChecks[1], 93);
    setLabelCaption(this.changeTextTitle, 236);
    setCheckboxText(this.changeTextCheck, 265);
    setLabelCaption(this.changeTextStyleTitle, 9);
    setCheckboxText(this.changeTextMarkChecks[0], 22);
    setCheckboxText(this.changeTextMarkChecks[1], 461);
    setCheckboxText(this.sectionSelectors[12], 188);
    setButtonText(this.newsButton, 370);
    setLabelCaption(this.updateTitle, 188);
    setButtonText(this.checkUpdateButton, 524);
    setButtonText(this.downloadButton, 58);
    setButtonText(this.installButton, 157);
    setLabelCaption(this.unpackLabel, 247);
    this.sectionSelectors[13].setLabel("WebAssistant Private");
    setLabelCaption(this.nameTitle, 177);
    setButtonText(this.registrationButton, 349);
    setButtonText(this.websiteButton, 205);
    setButtonText(this.helpButton, 357);
    setButtonText(this.contactButton, 313);
    setButtonText(this.okButton, 336);
    setButtonText(this.cancelButton, 227);
    setButtonText(this.restartButton, 75);
    setButtonText(this.applyButton, 464);
  }

  /**
   * Ignores the value: rebuilds the registration rows and revalidates page 13 so the new rows are
   * laid out.
   */
  public final void onValue(Object value) {
    fillInfoPanel();
    getPanel(13).validate();
  }

  /**
   * Remove needs more than one row and a chosen row, so the last row can never be removed; add
   * stays enabled until entryCount reaches maxCacheSize, for example disabled at 5 rows when the
   * limit is 5.
   */
  public final void updateButtons() {
    this.removeEntryButton.setEnabled((this.entryCount > 1) && (this.selectedEntry != -1));
    this.addEntryButton.setEnabled(this.entryCount < this.settings.maxCacheSize);
  }

  private final void removeSelectedEntry() {
    // Does nothing when no row is chosen.
    if (this.selectedEntry != -1) {
      boolean wasSelected = false;
      // The row's radio sits just before its field; its state is read before removal to know
      // whether the selected row is going away.
      if (((Checkbox)this.entryPanel.getComponent(this.selectedEntry - 1)).getState())
        wasSelected = true;
      this.entryPanel.getComponentCount();
      // Removes the active checkbox, then the field, then the radio, from the highest index down,
      // so each index still points at the intended component. For the second row's field at 4,
      // components 5, 4 and 3 go.
      this.entryPanel.remove(this.selectedEntry + 1);
      this.entryPanel.remove(this.selectedEntry);
      this.entryPanel.remove(this.selectedEntry - 1);
      this.entryPanel.getComponentCount();
      // If the removed row was the selected one, the first row's radio is checked so one row stays
      // selected; updateButtons guarantees a row remains.
      if (wasSelected)
        ((Checkbox)this.entryPanel.getComponent(0)).setState(true);
      // The choice is cleared after removal, so the remove button disables until another row is
      // picked.
      this.entryCount -= 1;
      this.selectedEntry = -1;
      updateButtons();
      this.entryPanel.setSize(this.entryPanel.getPreferredSize());
      Component parent;
      if ((parent = this.entryPanel.getParent()) != null) {
        parent.invalidate();
        parent.doLayout();
      }
      this.entryPanel.validate();
    }
  }

  /**
   * setLabelText and setLabelCaption both set a label's text from TextTable.getString.
   */
  private final void setLabelText(Label label, int id) {
    label.setText(TextTable.getString(id));
  }

  private final void setButtonText(Button button, int id) {
    button.setLabel(TextTable.getString(id));
  }

  private final void setCheckboxText(Checkbox checkbox, int id) {
    checkbox.setLabel(TextTable.getString(id));
  }

  private final void setLabelCaption(Label label, int id) {
    label.setText(TextTable.getString(id));
  }

  private final void populateFields() {
    // Writes each stored word on its own line, the format saveSettings splits again on save.
    for (int i = 0; i < this.filters.patterns.length; i++) {
      for (int j = 0; j < this.filters.patterns[i].length; j++) {
        this.wordAreas[i].append(new StringBuffer(String.valueOf(this.filters.patterns[i][j])).append("\n").toString());
      }
    }
    // Rows are rebuilt from zero; cacheActive must hold at least one entry, since element 0 is
    // read without a check and becomes the selected row.
    this.entryCount = 0;
    // The first active entry is the selected and active row, matching the order collectEntries
    // writes.
    addRow(this.settings.cacheActive[0], true, true);
    for (int i = 1; i < this.settings.cacheActive.length; i++)
      addRow(this.settings.cacheActive[i], false, true);
    // The inactive list may be null, in which case no inactive rows are added.
    if (this.settings.cacheDeactive != null) {
      for (int i = 0; i < this.settings.cacheDeactive.length; i++) {
        addRow(this.settings.cacheDeactive[i], false, false);
      }
    }
    updateButtons();
    // Only runs when both ranges exist; the fields then stay empty.
    if ((this.settings.accessIpFrom != null) && (this.settings.accessIpTo != null)) {
      for (int i = 0; i < 4; i++) {
        int j;
        // An octet in 0..255 is shown as a number; anything else, including the -1 saveSettings
        // stores for bad input, leaves the field blank and switches access to the first option.
        if (((j = this.settings.accessIpFrom[i]) >= 0) && (j <= 255)) {
          this.ipFromFields[i].setText(String.valueOf(j));
          this.ipFromFields[i].setBackground(Color.white);
        }
        else {
          this.ipFromFields[i].setText("");
          this.ipFromFields[i].setBackground(Color.red);
          this.accessChecks[0].setState(true);
        }
        if (((j = this.settings.accessIpTo[i]) >= 0) && (j <= 255)) {
          this.ipToFields[i].setText(String.valueOf(j));
          this.ipToFields[i].setBackground(Color.white);
        }
        else {
          this.ipToFields[i].setText("");
          this.ipToFields[i].setBackground(Color.red);
          this.accessChecks[0].setState(true);
        }
      }
    }
  }

  // Sorts the strings in place by locale collation order.
  private final void sortStrings(String[] strings) {
    // Computes one CollationKey per string up front so each comparison uses the precomputed keys.
    int k = strings.length;
    Collator collator = Collator.getInstance();
    CollationKey[] keys = new CollationKey[k];
    for (int i = 0; i < k; i++)
      keys[i] = collator.getCollationKey(strings[i]);
    // Exchange sort: whenever a later key sorts before the current one, keys and strings are
    // swapped together so they stay paired. For ["b", "a"] the single comparison swaps both
    // arrays.
    for (int i = 0; i < k - 1; i++)
      for (int j = i + 1; j < k; j++)
        if (keys[i].compareTo(keys[j]) > 0) {
          CollationKey key = keys[i];
          keys[i] = keys[j];
          keys[j] = key;
          String str = strings[i];
          strings[i] = strings[j];
          strings[j] = str;
        }
  }

  /**
   * Brings the dialog to the front, then starts a ConfigStatusThread for it with an empty string.
   */
  public final void refresh() {
    toFront();
    new ConfigStatusThread(this, "").start();
  }
}
