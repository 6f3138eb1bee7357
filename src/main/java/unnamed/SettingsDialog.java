package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.CollationKey;
import java.text.Collator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Tabbed settings dialog. This dialog is the single ActionListener for its buttons, and each
 * branch of actionPerformed returns once its source matches. The constructor creates no
 * components; buildUi must run before any handler, update method or saveSettings touches them.
 */
public class SettingsDialog extends JDialog implements Callback, Step,ActionListener {
	private final static int DIALOG_HEIGHT=400;
	private final static int DIALOG_WIDTH=600;

	public Frame frame;
	public GridBagPanel startupPanel;
	public JTabbedPane tabs;
	public JButton closeButton;
	public JButton restartButton;
	public JButton saveButton;
	public JButton applyButton;
	public JRadioButton startupModeButtons[];

	public GridBagPanel urlPanel;

	public JButton browseHomeButton;
	public JCheckBox checkAtStartup;
	public JLabel homeLabel,proxyLabel;
	public JTextField homePageField,proxyField;
	public JCheckBox proxyCheck;
	public GridBagPanel startupOptionsPanel;
	public JCheckBox autoUpdateCheck;
	public JLabel languageLabel,startupLabel;
	public JComboBox intervalCombo;
	public GridBagPanel portPanel;
	public GridBagPanel modePanel;
	public JLabel portLabelTop,portLabel;
	public JTextField portField;
	public JRadioButton modeButtons[];
	public GridBagPanel exitPanel;
	public JLabel exitLabel,exitNoteLabel;
	public JCheckBox exitCheck;
	public JTextField exitField;
	public GridBagPanel upperRulesPanel;
	public GridBagPanel themePanel;
	public GridBagPanel fontPanel;
	public GridBagPanel sizePanel;
	public GridBagPanel rulesPanel;
	public GridBagPanel cookiePanel;
	public JCheckBox proxyAuthCheck;
	public JLabel proxyUserLabel;
	public JTextField proxyUserField,proxyPortField;
	public JRadioButton[] themeButtons,fontButtons,sizeButtons;
	public JCheckBox sizeCheck;
	public JTextField sizeField;
	public JCheckBox[] ruleChecks;
	public GridBagPanel urlSectionPanel,urlPanel2;
	public JCheckBox delayCheck;
	public JTextField delayField;
	public JLabel delayLabel;
	public JTextField delayPortField;
	public JRadioButton[]urlModeButtons;
	public JTextField urlField;
	public GridBagPanel viewPanel,cachePanel;
	public JCheckBox cacheCheck, cacheCheck2;
	public JRadioButton[] cacheSizeButtons;

	/**
	 * Choices for portCombo. buildUi and the test handler both select index 2, "3".
	 */
	public String[]presetValues={"1","2","3","4","5","6","7","8","9","10"};
	public JComboBox portCombo;
	public JButton testButton;
	public JTextField cacheField;
	public JLabel styleTagLabel,styleOpenLabel,styleCloseLabel;
	public JRadioButton[] cacheRadioButtons;
	public GridBagPanel stylePanel,styleCheckPanel;
	public JCheckBox styleCheck;
	public JRadioButton[] styleButtons;
	public JTextField styleField;

	public JLabel styleBgLabel,styleOpenLabel2,styleCloseLabel2;

	public GridBagPanel listPanelA,sizePanelA,listPanelB;
	public JRadioButton[] windowSizeButtons,windowSizeButtons2;
	public GridBagPanel listPanelC;
	public JLabel listLabel;

	public JTextField urlInputField;
	public JLabel urlPromptLabel;
	public JButton openButton, aboutButton, checkNowButton, downloadButton;

	/**
	 * -1 means no row is chosen; otherwise this is the component index of a path field in
	 * entryPanel.
	 */
	public int selectedEntry=-1;
	/**
	 * Number of entry rows, kept in step by addEntryRow, removeSelectedEntry and loadEntries.
	 */
	public int entryCount=0;
	public GridBagPanel entriesPanel;
	public ButtonGroup entryGroup;
	public JRadioButton[] entryRadios;
	public JButton addEntryButton,removeEntryButton,browseFileButton;
	public JCheckBox entryListCheck;
	public JLabel entryLabelA,entryLabelB,entryLabelC,entryHintLabel;
	public GridBagPanel entryPanel,listModePanel,regexPanel;
	public JRadioButton[] regexButtons;
	public JTextField[] regexFields,regexFields2;
	public JLabel regexLabel1,regexLabelDot1,regexLabelDot2,regexLabelDot3,regexLabel2,regexLabelDot4,regexLabelDot5,regexLabelDot6;

	public JTextArea[]wordAreas;

	public  FilterSettings wordLists;

	public GridBagPanel buttonPanel;

	public Updater downloader=null;

	public ProgressPanel toolbarPanel;

	public JLabel spacerLabel, statusLabel;
	public JComboBox languageCombo;

	public GridBagPanel infoPanel, infoGridPanel;

	public JButton newsButton, websiteButton, helpButton, contactButton;
	public Registration profile;
	public WizardPage mainWindow;
	public WebAssistantServer app;
	public WebAssistantSettings settings;

	// cached class objects for the reflective display mode lookup
	public static Class cachedFrameClass;
	public static Class cachedDisplayClass;

	public SettingsDialog(final JFrame frame,final WebAssistantServer app) {
		super(frame);
		// This size is only initial; pack in centerOnScreen replaces it with the preferred size.
		setSize(DIALOG_WIDTH,DIALOG_HEIGHT);
		this.frame = frame;
		try {
			// A failure to set the frame icon is ignored so the dialog still opens.
			frame.setIconImage(ImageResources.bannerImage);
		} catch (Exception e) {
		}
		this.app = app;
		this.mainWindow = WebAssistantServer.engine;
		settings = WebAssistantServer.settings;
		// wordLists is the same FilterSettings object as settings.filters, so saveSettings
		// replaces the word groups in the settings directly.
		this.wordLists = settings.filters;
		profile = WebAssistantSettings.owner;

		addWindowListener(new MainWindowCloser(this));
	}

	public final void actionPerformed(final ActionEvent event) {
		final Object source = event.getSource();
		// Copies the controls into the settings objects and closes, without calling
		// settings.saveOptions.
		if (saveButton == source) {
			saveSettings();
			close();
			return;
		} else if (restartButton == source) {
			// Compared against languageIndex before saveSettings hands the new choice to
			// setLanguage. CancelTask is scheduled only when the selected language radio differs
			// from that index. This branch does not close the dialog.
			final boolean languageChanged = !startupModeButtons[WebAssistantSettings.languageIndex].isSelected();
			saveSettings();
			if (languageChanged) {
				SwingUtilities.invokeLater(new CancelTask(this));
			}
			return;
		} else if (applyButton == source) {
			// Unlike saveButton, this path also calls settings.saveOptions before closing.
			saveSettings();
			settings.saveOptions();
			close();
			return;
		} else if (addEntryButton == source) {
			addEntryRow("", false, false);
			return;
		} else if (removeEntryButton == source) {
			removeSelectedEntry();
			return;
		} else if (browseFileButton == source) {
			String path;
			// The button is enabled only while selectedEntry is not -1, so this is always a path
			// field.
			final JTextField entryField = (JTextField)entryPanel.getComponent(selectedEntry);
			// A blank field starts the chooser at startHost instead.
			if ((path= entryField.getText()) == null || path.trim().length() == 0) {
				path = WebAssistantSettings.startHost;
			}
			final JFileChooser chooser = new JFileChooser();
			// A failure here is ignored, and the chooser keeps its default directory.
			try { chooser.setCurrentDirectory(new File(path)); }
			catch (Exception e) {}
			final String title =  TextTable.getString(314);
			chooser.setDialogTitle(title);
			chooser.setDialogType(JFileChooser.OPEN_DIALOG);
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				String selection = chooser.getSelectedFile().toString();
				// Chosen directories always end with a separator. On Windows "C:\data" becomes
				// "C:\data\", while "/tmp/" is kept as it is.
				if (!selection.endsWith("/") && !selection.endsWith("\\") && !selection.endsWith(File.separator)) {
					selection += File.separatorChar;
				}
				entryField.setText(selection);
				return;
			}

			} else if (closeButton == source) {
				close();
				return;
			} else if (newsButton == source) {
				// java.awt.BasicStroke exists from Java 2 on, so this opens SwingInstallWizard on such
				// runtimes and InstallWizard otherwise.
				if (app.classExists("java.awt.BasicStroke")) {
					new SwingInstallWizard(this,null,false);
				} else {
					new InstallWizard(this,null);
				}
				return;
			} else if (websiteButton == source) {
				WebAssistantServer.openBrowser(WebAssistantSettings.getPrivateUrl(""));
				return;
			} else if (helpButton == source) {
				WebAssistantServer.openBrowser(WebAssistantSettings.getPrivateUrl("mainMenu.html"));
				return;
			} else if (contactButton == source) {
				WebAssistantServer.openBrowser(WebAssistantSettings.getPrivateUrl("contact.html"));
				return;
			} else if (openButton == source) {
				WebAssistantServer.openBrowser(WebAssistantSettings.getPrivateUrl("news.html"));
				return;
			} else if (proxyAuthCheck == source) {
				updateProxyAuthFields();
				return;
			} else if (delayCheck == source) {
				updateDelayFields();
				return;
			} else if (entryListCheck == source) {
				updateEntryListFields();
				return;
			} else if (exitCheck == source) {
				updateExitFields();
				return;
			} else if (proxyCheck == source) {
				updateProxyFields();
				return;
			} else if (cacheCheck == source || cacheCheck2 == source) {
				updateCacheFields();
				return;
			} else if (styleCheck == source) {
				updateStyleFields();
				return;
			} else if (sizeButtons[0] == source || sizeButtons[1] == source || sizeButtons[2] == source) {
				updateRuleFields();
				return;
			} else if (urlModeButtons[0] == source || urlModeButtons[1] == source || urlModeButtons[2] == source) {
				updateUrlFields();
				return;
			} else if (regexButtons[0] == source || regexButtons[1] == source || regexButtons[2] == source) {
				updateRegexFields();
				return;
			} else if (testButton == source) {
				int port = 0;
				try {
					// The combo is editable, so the item may be typed text. Any failure, whether a
					// non-numeric port or an exception from MirrorCrawler, resets the choice to
					// the third preset, "3".
					final String portString = (String)portCombo.getSelectedItem();
					port = Integer.parseInt(portString);
					portCombo.setBackground(Color.white);
					// The radio choices are written to settings before MirrorCrawler starts.
					saveSelectedIndexes();
					new MirrorCrawler(app,port,urlInputField.getText());
				} catch (Exception e) {
					portCombo.setSelectedIndex(2);
				}
				return;
			} else if (browseHomeButton == source) {
				String startPath = homePageField.getText().trim();
				final JFileChooser chooser = new JFileChooser();
				try { chooser.setCurrentDirectory(new File(startPath)); }
				catch (Exception e) {}
				final String title = TextTable.getString(546);
				chooser.setDialogTitle(title);
				chooser.setDialogType(JFileChooser.OPEN_DIALOG);
				chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
				chooser.setMultiSelectionEnabled(false);
				if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
					final String selection = chooser.getSelectedFile().toString();
					homePageField.setText(selection);
					return;
				}
			} else if (aboutButton == source) {
				SwingUtilities.invokeLater(new FinishTask(this));
				return;
			} else if (checkNowButton == source) {
				// While downloader is null, the button does nothing.
				if (downloader == null) {
					return;
				}
					SwingUtilities.invokeLater(new CallbackTask(this));
					return;
			} else if (downloadButton == source) {
					SwingUtilities.invokeLater(new ReloadTask(this));

			}
	}

	/**
	 * Appends one entry row: a radio button, a path field and a check box.
	 */
	private final void addEntryRow(final String label,final boolean buttonFlag,final boolean checkFlag) {
		// Components are added in the fixed order radio, field, check box. collectEntries,
		// removeSelectedEntry, updateEntryListFields and the browse handler all rely on that
		// triple.
		entryPanel.setFill(GridBagConstraints.HORIZONTAL);
		entryPanel.setAnchor(GridBagConstraints.NORTH);
		entryPanel.advance(2);
		entryPanel.setLayoutMode(0);
		entryPanel.setWeight(0.0);
		final JRadioButton selectButton = new JRadioButton("",buttonFlag);
		// The radio follows entryListCheck here, as in updateEntryListFields, so rows added later
		// match the current state.
		selectButton.setEnabled(entryListCheck.isSelected());
		entryGroup.add(selectButton);
		entryPanel.add(selectButton);
		final JTextField field = new JTextField(10);
		field.setText(label);
		field.addMouseListener(new FieldClickListener(this));
		entryPanel.setWeight(1.0, 0.0);
		entryPanel.add(field);
		final JCheckBox selectableCheck = new JCheckBox("",checkFlag);
		entryPanel.setWeight(0.0);
		entryPanel.add(selectableCheck);
		// A row whose path equals startHost gets a disabled field, so that path cannot be edited
		// in place.
		if(WebAssistantSettings.startHost.equals(label)) {
			field.setEnabled(false);
		}
		entryCount++;
		updateEntryButtons();
		// entryPanel sits inside a JScrollPane. Sizing it to its preferred size and laying out the
		// parent lets the scroll view take in the changed rows at once.
		final Dimension size = entryPanel.getPreferredSize();
		entryPanel.setSize(size);
		final Container parent = entryPanel.getParent();
		if (parent != null) {
			parent.invalidate();
			parent.doLayout();
		}
		entryPanel.validate();
	}

	/**
	 * Splits the entry rows into active (selected first, then checked) and inactive paths.
	 */
	private final void collectEntries() {
	// entryPanel holds one row per three components: the radio button at i, the path field at i +
	// 1 and the check box at i + 2. The selected row goes first into cacheActive, followed by
	// every other checked row in panel order. Rows that are neither selected nor checked go to
	// cacheDeactive. Example with four rows, row 2 selected and rows 0 and 3 checked: cacheActive
	// is row 2, row 0, row 3, and cacheDeactive is row 1. The selected row counts as active even
	// when its own check box is clear.
	int index = 0, count = entryPanel.getComponentCount();
	final String[]selectedString = new String[count / 3];
	JRadioButton selectButton;
	for (int i = 0;i<count;i+=3) {
		selectButton= (JRadioButton)entryPanel.getComponent(i);
		// All rows share entryGroup, so at most one radio is selected and the scan stops there.
		if (selectButton.isSelected()) {
			selectedString[index++] = ((JTextField)entryPanel.getComponent(i + 1)).getText();
			break;
		}
	}
	for (int i = 0;i<count;i+=3) {
		selectButton= (JRadioButton)entryPanel.getComponent(i);
		if (!selectButton.isSelected() && ((JCheckBox)entryPanel.getComponent(i + 2)).isSelected()) {
			selectedString[index++] = ((JTextField)entryPanel.getComponent(i + 1)).getText();
		}
	}
	settings.cacheActive = new String[index];
	for (int i = 0;i<index;i++) {
		settings.cacheActive[i] = selectedString[i];
	}
	// Rows minus active entries is exactly the number of rows neither selected nor checked, so
	// every slot gets filled.
	settings.cacheDeactive= new String[count / 3 - index];
	index = 0;
	for (int i = 0;i<count;i+=3) {
		selectButton= (JRadioButton)entryPanel.getComponent(i);
		if (!selectButton.isSelected() && !((JCheckBox)entryPanel.getComponent(i + 2)).isSelected()) {
			settings.cacheDeactive[index++] = ((JTextField)entryPanel.getComponent(i + 1)).getText();
		}
	}
	}

	/**
	 * ClassNotFoundException becomes NoClassDefFoundError, an unchecked Error. centerOnScreen
	 * catches Throwable, so there it leads to the screen-size fallback.
	 */
	public static Class classForName(final String name) {
		try {
			return Class.forName(name);
		}
		catch (final ClassNotFoundException exe) {
			throw new NoClassDefFoundError(exe.getMessage());
		}
	}

	private final void addActionListenerToAll(final AbstractButton[]buttons) {
	for (int i = buttons.length;i-->0;) {
		buttons[i].addActionListener(this);
	}
	}

	private final void refreshInfoPanel() {
		// Rebuilt from scratch on every call, so onValue can call it again after profile changes.
		infoGridPanel.removeAll();
		int row = 0;
		infoGridPanel.setInsets(2,5);
		infoGridPanel.setFill(GridBagConstraints.NONE);
		if (profile.company != null) {
			infoGridPanel.setAnchor(GridBagConstraints.EAST);
			infoGridPanel.addAt(new JLabel(TextTable.getLabel(510)),0,0);
			infoGridPanel.setAnchor(GridBagConstraints.WEST);
			infoGridPanel.addSpanned(new JLabel(profile.company),1,0,GridBagConstraints.RELATIVE,1);
		}
		final String developerName = profile.getDisplayName();
		if (developerName != null) {
			// The optional rows use fixed grid rows 0 and 1, and row counts the rows used so far
			// so the two closing rows follow them. With neither company nor display name, email
			// lands in row 1 and the last line in row 2, leaving row 0 empty. With both, they land
			// in rows 2 and 3.
			row++;
			infoGridPanel.setAnchor(GridBagConstraints.EAST);
			infoGridPanel.addAt(new JLabel(TextTable.getLabel(177)),0,1);
			infoGridPanel.setAnchor(GridBagConstraints.WEST);
			infoGridPanel.addSpanned(new JLabel(developerName),1,1,GridBagConstraints.RELATIVE,1);
		}
		row++;
		infoGridPanel.setAnchor(GridBagConstraints.EAST);
		infoGridPanel.addAt(new JLabel(TextTable.getLabel(2)),0,row);
		infoGridPanel.setAnchor(GridBagConstraints.WEST);
		infoGridPanel.addSpanned(new JLabel(profile.email),1,row,GridBagConstraints.RELATIVE,1);
		row++;
		infoGridPanel.setAnchor(GridBagConstraints.EAST);
		infoGridPanel.addAt(new JLabel(TextTable.getLabel(5)),0,row);
		infoGridPanel.setAnchor(GridBagConstraints.WEST);
		infoGridPanel.addSpanned(new JLabel(profile.getButtonLabel()),1,row,GridBagConstraints.RELATIVE,1);
		infoGridPanel.invalidate();
		infoGridPanel.validate();
		infoGridPanel.doLayout();
		infoGridPanel.repaint();
	}

	/**
	 * The buttons share one ButtonGroup, and exactly one starts selected. defaultIndex must lie in
	 * 0 to buttonCount - 1 or this throws ArrayIndexOutOfBoundsException, so stored settings
	 * indexes must stay in that range.
	 */
	private final JRadioButton[] createRadioGroup(int buttonCount,final int defaultIndex) {
	JRadioButton[]buttons = new JRadioButton[buttonCount];
	final ButtonGroup radioGroup = new ButtonGroup();
	// Fills the array from the last slot down; creation order has no other effect.
	while (buttonCount-- > 0) {
		JRadioButton radioButton = new JRadioButton();
		radioGroup.add(radioButton);
		buttons[buttonCount] = radioButton;
	}
	buttons[defaultIndex].setSelected(true);
	return buttons;
	}

	private final void updateProxyFields() {
		final boolean enabled = proxyCheck.isSelected();
		proxyLabel.setEnabled(enabled);
		proxyField.setEnabled(enabled);
		// The update methods all grey a disabled field with Step.BACKGROUND_COLOR and restore
		// white when it is enabled.
		proxyField.setBackground(enabled ? Color.white : Step.BACKGROUND_COLOR);
	}

	private final void updateRuleFields() {
		// Only the third option enables the text field and its check box; focus moves there when
		// they are enabled.
		final boolean enabled = sizeButtons[2].isSelected();
		sizeCheck.setEnabled(enabled);
		sizeField.setEnabled(enabled);
		sizeField.setBackground(enabled ? Color.white : Step.BACKGROUND_COLOR);
		if (enabled) {
		sizeField.grabFocus();
		}
	}

	private final void updateUrlFields() {
		final boolean enabled = urlModeButtons[2].isSelected();
		urlField.setEnabled(false);
		urlField.setEnabled(enabled);
		urlField.setBackground(enabled ? Color.white : Step.BACKGROUND_COLOR);
		if (enabled) {
			urlField.grabFocus();
		}
	}

	private final void updateDelayFields() {
		final boolean enabled = delayCheck.isSelected();
		delayField.setEnabled(enabled);
		delayField.setBackground(enabled ? Color.white : Step.BACKGROUND_COLOR);
		delayLabel.setEnabled(enabled);
		delayPortField.setEnabled(enabled);
		delayPortField.setBackground(enabled ? Color.white : Step.BACKGROUND_COLOR);
		if (enabled) {
			delayField.grabFocus();
		}
	}

	private final void updateProxyAuthFields() {
		final boolean enabled = proxyAuthCheck.isSelected();
		proxyUserField.setEnabled(enabled);
		proxyUserField.setBackground(enabled ? Color.white : Step.BACKGROUND_COLOR);
		proxyUserLabel.setEnabled(enabled);
		proxyPortField.setEnabled(enabled);
		proxyPortField.setBackground(enabled ? Color.white : Step.BACKGROUND_COLOR);
		if (enabled) {
			proxyUserField.grabFocus();
		}
	}

	private final void updateExitFields() {
		final boolean enabled = exitCheck.isSelected();
		exitField.setEnabled(enabled);
		exitField.setBackground(enabled ? Color.white : Step.BACKGROUND_COLOR);
		if (enabled) {
			exitField.grabFocus();
		}
	}

	private final void updateRegexFields() {
		// The eight address fields and their labels are usable only with the third access option.
		final boolean enabled = regexButtons[2].isSelected();
		final Color color = enabled ? Color.white : Step.BACKGROUND_COLOR;
		for (int i = 0;i<4;i++) {
			regexFields[i].setEnabled(enabled);
			regexFields[i].setBackground(color);
			regexFields2[i].setEnabled(enabled);
			regexFields2[i].setBackground(color);
		}
		regexLabel1.setEnabled(enabled);
		regexLabelDot1.setEnabled(enabled);
		regexLabelDot2.setEnabled(enabled);
		regexLabelDot3.setEnabled(enabled);
		regexLabel2.setEnabled(enabled);
		regexLabelDot4.setEnabled(enabled);
		regexLabelDot5.setEnabled(enabled);
		regexLabelDot6.setEnabled(enabled);
		if (enabled) {
			regexFields[0].grabFocus();
		}
	}

	private final void updateCacheFields() {
		// Either link check box enables the shared style controls.
		final boolean enabled = cacheCheck.isSelected() || cacheCheck2.isSelected();
		cacheSizeButtons[0].setEnabled(enabled);
		cacheSizeButtons[1].setEnabled(enabled);
		cacheField.setEnabled(enabled);
		cacheField.setBackground(enabled ? Color.white : Step.BACKGROUND_COLOR);
		styleTagLabel.setEnabled(enabled);
		styleOpenLabel.setEnabled(enabled);
		styleCloseLabel.setEnabled(enabled);
	}

	private final void updateEntryListFields() {
	final boolean enabled = entryListCheck.isSelected();
	entryLabelA.setEnabled(enabled);
	// Steps by three, so only each row's radio changes state while fields and check boxes stay
	// usable.
	for (int i = 0, j = entryPanel.getComponentCount();i<j;i+=3) {
		entryPanel.getComponent(i).setEnabled(enabled);
	}
	}

	private final void updateStyleFields() {
		final boolean enabled = styleCheck.isSelected();
		styleButtons[0].setEnabled(enabled);
		styleButtons[1].setEnabled(enabled);
		styleField.setEnabled(enabled);
		styleField.setBackground(enabled ? Color.white : Step.BACKGROUND_COLOR);
		styleBgLabel.setEnabled(enabled);
		styleOpenLabel2.setEnabled(enabled);
		styleCloseLabel2.setEnabled(enabled);
	}

	public final void close() {
		setVisible(false);
		dispose();
		((SwingEngine)WebAssistantServer.engine).refreshControls();
		((SwingEngine)WebAssistantServer.engine).settingsDialog = null;
	}

	private final void saveSettings() {
		WebAssistantSettings.setLanguage(selectedIndexOf(startupModeButtons));
		settings.clientServerFrame = checkAtStartup.isSelected();
		mainWindow.refresh();
		WebAssistantSettings.scriptOptions.enabled = autoUpdateCheck.isSelected();
		// Items are read back as Strings, matching the String.valueOf used to preselect in
		// buildUi. A non-numeric item throws NumberFormatException.
		WebAssistantSettings.fontSize = Integer.parseInt((String)intervalCombo.getSelectedItem());
		settings.ieSidebar = exitCheck.isSelected();
		settings.ieSidebarUrl = exitField.getText();
		settings.port = ((DigitDocument)portField.getDocument()).getIntValue(8080);
		settings.view = selectedIndexOf(modeButtons);
		settings.proxyHttp = proxyAuthCheck.isSelected();
		settings.proxyHttpUrl = proxyUserField.getText();
		settings.proxyHttpPort = ((DigitDocument)proxyPortField.getDocument()).getIntValue(80);
		settings.httpVersion = selectedIndexOf(themeButtons);
		settings.referer = selectedIndexOf(fontButtons);
		settings.userAgent = selectedIndexOf(sizeButtons);
		settings.userAgentAdd = sizeCheck.isSelected();
		settings.userAgentManual = sizeField.getText();
		settings.cookieFromServer = ruleChecks[0].isSelected();
		settings.cookieToServer = ruleChecks[1].isSelected();
		settings.proxyFtp = delayCheck.isSelected();
		settings.proxyFtpUrl = delayField.getText();
		settings.proxyFtpPort = ((DigitDocument)delayPortField.getDocument()).getIntValue(21);
		settings.ftpPassword = selectedIndexOf(urlModeButtons);
		settings.ftpPasswordManual = urlField.getText();
		settings.localLinkOffline = cacheCheck.isSelected();
		settings.localLinkOnline = cacheCheck2.isSelected();
		settings.localLinkMark = selectedRadioIndex(cacheSizeButtons);
		settings.localLinkManual = cacheField.getText();
		settings.updateLocalLinkEnabled();
		settings.updateLocalLinkStyle();
		settings.changeText = styleCheck.isSelected();
		settings.changeTextMark = selectedRadioIndex(styleButtons);
		settings.changeTextManual = styleField.getText();
		settings.updateChangeTextStyle();
		saveSelectedIndexes();
		collectEntries();
		// Runs on the lists collectEntries has just written.
		settings.ensureTrailingSeparators();
		settings.store = entryListCheck.isSelected();
		settings.filterIndex = selectedRadioIndex(entryRadios);
		// Each text area is split on spaces, commas, tabs and newlines, then lowercased and
		// sorted. Example: "Spam, eggs\nspam" becomes {"eggs","spam","spam"}; duplicates are kept.
		// wordAreas[i] pairs with patterns[i].
		for (int i = wordLists.patterns.length;i-->0;) {
			final Vector lister = new Vector();
			final StringTokenizer tokens = new StringTokenizer(wordAreas[i].getText()," ,\t\n", false);
			while (tokens.hasMoreTokens()) {
				final String word = tokens.nextToken().trim().toLowerCase();
				if (word.length()<=0) continue;
				lister.addElement(word);
			}
			wordLists.patterns[i] = new String[lister.size()];
			lister.copyInto(wordLists.patterns[i]);
			sortStrings(wordLists.patterns[i]);
		}
		// If no button is selected, noFoundIndex keeps its previous value.
		if (cacheRadioButtons[1].isSelected()) {
			settings.noFoundIndex = 1;
		} else if (cacheRadioButtons[2].isSelected()) {
			settings.noFoundIndex = 2;
		} else if (cacheRadioButtons[0].isSelected()) {
			settings.noFoundIndex = 0;
		}
		settings.accessIndex = selectedRadioIndex(regexButtons);
		boolean filled = false;
		for (int i = 0;i<4;i++) {
			// A part counts as filled when either its from or its to field has text.
			if (regexFields[i].getText().length()<=0 && regexFields2[i].getText().length()<=0) continue;
			filled = true;
			break;
		}
		// If all eight fields are empty, the stored address arrays stay as they were. Once any
		// field has text, both arrays are rebuilt.
		if (filled) {
			settings.accessIpFrom = new int[4];
			settings.accessIpTo = new int[4];
			for (int i = 0;i<4;i++) {
				// Integer.parseInt accepts any int, so "300" is stored as 300 and is caught only
				// by the range check in loadEntries. Unparsable text, including an empty part,
				// stores -1 and sets accessIndex to 0.
				try {
					settings.accessIpFrom[i] = Integer.parseInt(regexFields[i].getText());
				} catch (Exception e) {
					settings.accessIndex = 0;
					settings.accessIpFrom[i] = -1;
				}
				try {
					settings.accessIpTo[i] = Integer.parseInt(regexFields2[i].getText());
				} catch (Exception e) {
					settings.accessIndex = 0;
					settings.accessIpTo[i] = -1;
				}
			}
		}
		WebAssistantSettings.startHost = languageCombo.getSelectedItem().toString();
		settings.buildCacheKeys();
		final String browser = homePageField.getText().trim();
		// Blank text is stored as null. buildUi fills these fields only for non-null values, so an
		// unset value reloads as an empty field.
		WebAssistantSettings.browserProgram = browser.length()>0 ? browser : null;
		settings.browserStart = proxyCheck.isSelected();
		final String start = proxyField.getText().trim();
		settings.startPage = start.length()>0 ? start : null;
		WebAssistantServer.engine.onShow();
		// The position and size recorded are those of the main frame, not of this dialog.
		final Point origin = frame.getLocation();
		settings.windowX = origin.x;
		settings.windowY = origin.y;
		final Dimension mainSize = frame.getSize();
		settings.windowWidth = mainSize.width;
		settings.windowHeight = mainSize.height;
	}

	private final void saveSelectedIndexes() {
		for (int i = windowSizeButtons.length;i-->0;) {
			if (windowSizeButtons[i].isSelected()) {
				settings.frettFollow = i;
				break;
			}
		}
		for (int i = windowSizeButtons2.length;i-->0;) {
			if (windowSizeButtons2[i].isSelected()) {
				settings.frettType = i;
			}
		}
	}

	/**
	 * Index of the last selected button, or the last index if none is selected.
	 */
	private final int selectedIndexOf(final AbstractButton[] buttons) {
		for (int i = buttons.length;i-->0;) {
			if (buttons[i].isSelected()) {
				return i;
			}
		}
		// With an empty array this returns -1.
		return buttons.length - 1;
	}

	/**
	 * Index of the first selected button, or the array length if none is selected.
	 */
	private final int selectedRadioIndex(JRadioButton[]buttons) {
		int index = buttons.length;
		// createRadioGroup always selects one button, and a user cannot clear a ButtonGroup of
		// radios. The length fallback is therefore reached only if the selection is cleared in
		// code.
		for (int i = 0;i<buttons.length;i++) {
			if (buttons[i].isSelected()) {
				index = i;
				break;
			}
		}
		return index;
	}

	public final GridBagPanel getTabPanel(final int index) {
		// index must be 0 to 13; the cast chain relies on the tab shape built in buildUi.
		return (GridBagPanel)((JScrollPane)tabs.getComponentAt(index)).getViewport().getView();
	}

	public final void startUpdateCheck() {
		new SelectionThread(this,"").start();
	}

	public final void startDownloadCheck() {
		new DownloadThread(this,"").start();
	}

	/**
	 * Limits the dialog to 80% of the display, places it at the given x and shows it.
	 */
	private final void centerOnScreen(final int windowPosition) {
		pack();
		int width;
		int height;
		try {
			// The Class objects are looked up once and kept in the static fields for later calls.
			final GraphicsDevice device = ((GraphicsConfiguration)(cachedFrameClass != null ? cachedFrameClass
					: (cachedFrameClass = classForName("javax.swing.JFrame")))
					.getMethod("getGraphicsConfiguration",null).invoke(this,null)).getDevice();
			final Object displayMode = (cachedDisplayClass != null ? cachedDisplayClass
					: (cachedDisplayClass = classForName("java.awt.GraphicsDevice")))
					.getMethod("getDisplayMode",null).invoke(device,null);
			final Class displayModeClass = Class.forName("java.awt.DisplayMode");
			width = ((Integer)displayModeClass.getMethod("getWidth",null).invoke(displayMode,null)).intValue();
			height = ((Integer)displayModeClass.getMethod("getHeight",null).invoke(displayMode,null)).intValue();
		} catch (final Throwable exe) {
			try {
				Dimension size = getToolkit().getScreenSize();
				width = size.width;
				height = size.height;
			} catch (final Throwable ignore) {
				width = 800;
				height = 600;
			}
		}
		// The dialog is kept within 80% of the display. On a 1280 by 1024 display the limits are
		// 1024 by 819 pixels.
		final int maxWidth = (int)(width * 0.8);
		final int maxHeight = (int)(height * 0.8);
		Dimension windowSize = getSize();
		int windowwidth = windowSize.width;
		int windowheight = windowSize.height;
		boolean resized = false;
		if (windowwidth>maxWidth) {
			windowwidth = maxWidth;
			resized = true;
		}
		if (windowheight>maxHeight) {
			windowheight = maxHeight;
			resized = true;
		}
		if (resized) {
			setSize(windowwidth,windowheight);
		}
		try {
		// x comes from the caller, and y centres the dialog vertically. Example: a display 1024
		// high and a dialog 400 high give y = 512 - 200 = 312. Placement errors are ignored and
		// the dialog is shown anyway.
		setLocation(windowPosition,(height >> 1) - (windowheight >> 1));
		} catch (final Throwable exe) {
		}
		setVisible(true);
	}

	public final void buildUi(final int windowPosition) {
		startupPanel = new GridBagPanel();
		startupModeButtons = createRadioGroup(2,WebAssistantSettings.languageIndex);
		urlPanel = new GridBagPanel();
		proxyCheck = new JCheckBox(null,null,settings.browserStart);
		proxyCheck.addActionListener(this);
		homePageField = new JTextField(10);
		if (WebAssistantSettings.browserProgram != null) {
		homePageField.setText(WebAssistantSettings.browserProgram);
		}
		homeLabel = new JLabel();
		homeLabel.setForeground(Color.black);
		homeLabel.addMouseListener(new FocusOnPressListener(this,homePageField));
		proxyField = new JTextField(10);
		if (settings.startPage != null) {
		proxyField.setText(settings.startPage);
		}
		proxyLabel = new JLabel();
		proxyLabel.setForeground(Color.black);
		proxyLabel.addMouseListener(new FocusOnPressListener(this,proxyField));
		browseHomeButton = new JButton();
		browseHomeButton.addActionListener(this);
		checkAtStartup = new JCheckBox(null,null,settings.clientServerFrame);
		startupOptionsPanel = new GridBagPanel();
		languageLabel = new JLabel();
		startupLabel = new JLabel();
		intervalCombo = new JComboBox(new IntComboBoxModel(WebAssistantSettings.fontSizes));
		intervalCombo.setSelectedItem(String.valueOf(WebAssistantSettings.fontSize));
		autoUpdateCheck = new JCheckBox(null,null,WebAssistantSettings.scriptOptions.enabled);
		portLabelTop = new JLabel();
		portPanel = new GridBagPanel();
		portField = new JTextField(5);
		portField.setDocument(new DigitDocument(settings.port));
		portLabel = new JLabel();
		portLabel.setForeground(Color.black);
		portLabel.addMouseListener(new FocusOnPressListener(this,portField));
		modePanel = new GridBagPanel();
		modeButtons = createRadioGroup(2,settings.view);
		exitLabel = new JLabel();
		exitNoteLabel = new JLabel();
		exitPanel = new GridBagPanel();
		exitCheck = new JCheckBox(null,null,settings.ieSidebar);
		exitCheck.addActionListener(this);
		exitField = new JTextField(10);
		exitField.setText(settings.ieSidebarUrl);
		upperRulesPanel = new GridBagPanel();
		proxyAuthCheck = new JCheckBox(null,null,settings.proxyHttp);
		proxyAuthCheck.addActionListener(this);
		proxyAuthCheck.setToolTipText(TextTable.getString(333));
		proxyUserField = new JTextField(10);
		proxyUserField.setText(settings.proxyHttpUrl);
		proxyPortField = new JTextField(5);
		proxyPortField.setDocument(new DigitDocument(settings.proxyHttpPort));
		proxyUserLabel = new JLabel();
		proxyUserLabel.setForeground(Color.black);
		proxyUserLabel.addMouseListener(new FocusOnPressListener(this,proxyPortField));
		themePanel = new GridBagPanel();
		fontPanel = new GridBagPanel();
		themeButtons = createRadioGroup(3,settings.httpVersion);
		// This option stays disabled; it is selected only when settings.httpVersion is 2.
		themeButtons[2].setEnabled(false);
		sizePanel = new GridBagPanel();
		fontButtons = createRadioGroup(3,settings.referer);
		rulesPanel = new GridBagPanel();
		sizeButtons = createRadioGroup(3,settings.userAgent);
		addActionListenerToAll(sizeButtons);
		sizeCheck = new JCheckBox(null,null,settings.userAgentAdd);
		sizeField = new JTextField(10);
		sizeField.setText(settings.userAgentManual);
		cookiePanel = new GridBagPanel();
		ruleChecks = new JCheckBox[2];
		ruleChecks[0] = new JCheckBox(null,null,settings.cookieFromServer);
		ruleChecks[1] = new JCheckBox(null,null,settings.cookieToServer);
		urlSectionPanel = new GridBagPanel();
		delayCheck = new JCheckBox(null,null,settings.proxyFtp);
		delayCheck.addActionListener(this);
		delayField = new JTextField(10);
		delayField.setText(settings.proxyFtpUrl);
		delayPortField = new JTextField(5);
		delayPortField.setDocument(new DigitDocument(settings.proxyFtpPort));
		delayLabel = new JLabel();
		delayLabel.setForeground(Color.black);
		delayLabel.addMouseListener(new FocusOnPressListener(this,delayPortField));
		urlPanel2 = new GridBagPanel();
		urlModeButtons = createRadioGroup(3,settings.ftpPassword);
		addActionListenerToAll(urlModeButtons);
		urlField = new JTextField(10);
		urlField.setText(settings.ftpPasswordManual);
		listPanelA = new GridBagPanel();
		sizePanelA = new GridBagPanel();
		windowSizeButtons = createRadioGroup(4,settings.frettFollow);
		listPanelB = new GridBagPanel();
		windowSizeButtons2 = createRadioGroup(3,settings.frettType);
		listPanelC = new GridBagPanel();
		listLabel = new JLabel();
		urlInputField = new JTextField(30);
		urlInputField.setText("http://");
		urlPromptLabel = new JLabel();
		// Editable, so other values can be typed. Index 2 preselects "3", and the row count shows
		// all ten presets without scrolling.
		portCombo = new JComboBox(presetValues);
		portCombo.setSelectedIndex(2);
		portCombo.setEditable(true);
		portCombo.setMaximumRowCount(presetValues.length);
		testButton = new JButton();
		testButton.addActionListener(this);
		entriesPanel = new GridBagPanel();
		entryRadios = createRadioGroup(2,settings.filterIndex);
		// layoutComponents places wordAreas 0 to 3, so patterns needs at least four lists.
		wordAreas = new JTextArea[wordLists.patterns.length];
		for (int i = wordAreas.length;i-->0;) {
		wordAreas[i] = new JTextArea(1,1);
		}
		entryListCheck = new JCheckBox(null,null,settings.store);
		entryListCheck.addActionListener(this);
		entryLabelA = new JLabel();
		entryLabelB = new JLabel();
		entryLabelC = new JLabel();
		entryGroup = new ButtonGroup();
		addEntryButton = new JButton();
		addEntryButton.addActionListener(this);
		removeEntryButton = new JButton();
		removeEntryButton.addActionListener(this);
		browseFileButton = new JButton();
		browseFileButton.addActionListener(this);
		entryHintLabel = new JLabel();
		listModePanel = new GridBagPanel();
		cacheRadioButtons = createRadioGroup(3,settings.noFoundIndex);
		regexPanel = new GridBagPanel();
		regexButtons = createRadioGroup(3,settings.accessIndex);
		addActionListenerToAll(regexButtons);
		regexFields = new JTextField[4];
		regexFields2 = new JTextField[4];
		for (int i = 0;i<4;i++) {
		regexFields[i] = new JTextField(3);
		regexFields2[i] = new JTextField(3);
		}
		regexLabel1 = new JLabel();
		regexLabelDot1 = new JLabel(".");
		regexLabelDot2 = new JLabel(".");
		regexLabelDot3 = new JLabel(".");
		regexLabel2 = new JLabel();
		regexLabelDot4 = new JLabel(".");
		regexLabelDot5 = new JLabel(".");
		regexLabelDot6 = new JLabel(".");
		cachePanel = new GridBagPanel();
		styleTagLabel = new JLabel("style=\"cursor:crosshair;color:#1fb53b;text-decoration:underline;\"");
		styleOpenLabel = new JLabel("style=\"");
		styleCloseLabel = new JLabel("\"");
		stylePanel = new GridBagPanel();
		styleBgLabel = new JLabel("style=\"background-color:#99ccee;\"");
		styleOpenLabel2 = new JLabel("style=\"");
		styleCloseLabel2 = new JLabel("\"");
		viewPanel = new GridBagPanel();
		cacheCheck = new JCheckBox(null,null,settings.localLinkOffline);
		cacheCheck.addActionListener(this);
		cacheCheck2 = new JCheckBox(null,null,settings.localLinkOnline);
		cacheCheck2.addActionListener(this);
		styleCheckPanel = new GridBagPanel();
		cacheSizeButtons = createRadioGroup(2,settings.localLinkMark);
		cacheField = new JTextField(10);
		cacheField.setText(settings.localLinkManual);
		styleCheck = new JCheckBox(null,null,settings.changeText);
		styleCheck.addActionListener(this);
		styleButtons = createRadioGroup(2,settings.changeTextMark);
		styleField = new JTextField(10);
		styleField.setText(settings.changeTextManual);
		buttonPanel = new GridBagPanel();
		openButton = new JButton();
		openButton.addActionListener(this);
		aboutButton = new JButton();
		aboutButton.addActionListener(this);
		checkNowButton = new JButton();
		checkNowButton.addActionListener(this);
		checkNowButton.setEnabled(false);
		downloadButton = new JButton();
		downloadButton.addActionListener(this);
		// Download is enabled only if the update archive already exists as a file in the update
		// directory.
		final File updateFile = new File(WebAssistantSettings.appDir + PathConstants.UPDATE_DIR
			+ "MM3-WebAssistant.zip");
		downloadButton.setEnabled(updateFile.isFile());
		toolbarPanel = new ProgressPanel();
		spacerLabel = new JLabel("     ");
		statusLabel = new JLabel();
		languageCombo = new JComboBox(WebAssistantSettings.cacheKeys);
		// Preselects the item equal to startHost. Without a match the combo keeps its first item,
		// which saveSettings then writes back to startHost.
		for (int i = WebAssistantSettings.cacheKeys.length;i-->0;) {
			if (WebAssistantSettings.cacheKeys[i].equals(WebAssistantSettings.startHost)) {
				languageCombo.setSelectedIndex(i);
				break;
			}
		}

		infoPanel = new GridBagPanel();
		infoGridPanel = new GridBagPanel();
		newsButton = new JButton();
		newsButton.addActionListener(this);
		websiteButton = new JButton();
		websiteButton.addActionListener(this);
		helpButton = new JButton();
		helpButton.addActionListener(this);
		contactButton = new JButton();
		contactButton.addActionListener(this);
		closeButton = new JButton();
		closeButton.addActionListener(this);
		restartButton = new JButton();
		restartButton.addActionListener(this);
		saveButton = new JButton(TextTable.getString(336));
		saveButton.addActionListener(this);
		applyButton = new JButton();
		applyButton.addActionListener(this);
		tabs = new JTabbedPane();
		// addTab appends, so the countdown still yields tabs 0 to 13. Each tab is a JScrollPane
		// around a GridBagPanel, the shape getTabPanel casts to.
		for (int i = 14;i-->0;) {
			GridBagPanel tabPanel = new GridBagPanel();
			JScrollPane tabScroll = new JScrollPane(tabPanel);
			tabScroll.setBorder(BorderFactory.createEmptyBorder());
			tabs.addTab(null,tabScroll);
		}
		tabs.setIconAt(7,ImageResources.getIcon(45));
		tabs.setIconAt(8,ImageResources.getIcon(38));
		tabs.setIconAt(9,((SwingEngine)mainWindow).toggleIcon);
		tabs.setIconAt(2,ImageResources.getIcon(39));
		tabs.setIconAt(6,ImageResources.getIcon(40));
		final ImageIcon banner = new ImageIcon(ImageResources.badgeImage);
		tabs.setIconAt(13,banner);
		// Tab 13 gets a literal title; setLabels sets none for it.
		tabs.setTitleAt(13,"WebAssistant Private");
		// Order matters. setLabels needs every component, layoutComponents creates the entryPanel
		// that loadEntries fills, and the update calls derive enabled states from the loaded
		// values before centerOnScreen shows the dialog.
		setLabels();
		layoutComponents();
		loadEntries();
		updateExitFields();
		updateProxyAuthFields();
		updateDelayFields();
		updateUrlFields();
		updateRuleFields();
		updateRegexFields();
		updateCacheFields();
		updateStyleFields();
		updateProxyFields();
		centerOnScreen(windowPosition);
	}

	private final void layoutComponents() {
		startupPanel.setInsets(0,10);
		startupPanel.addAt(startupModeButtons[0],0,0);
		startupPanel.addAt(startupModeButtons[1],0,1);
		urlPanel.setInsets(0,10);
		urlPanel.setWeight(0.0);
		urlPanel.addAt(homeLabel,0,0);
		urlPanel.setWeight(1.0);
		urlPanel.addAt(homePageField,1,0);
		urlPanel.setWeight(0.0);
		urlPanel.addAt(browseHomeButton,2,0);
		urlPanel.setInsets(10,5,0,0);
		urlPanel.addSpanned(proxyCheck,0,1,GridBagConstraints.RELATIVE,1);
		urlPanel.setInsets(0,10);
		urlPanel.addAt(proxyLabel,0,2);
		urlPanel.setWeight(1.0);
		urlPanel.addSpanned(proxyField,1,2,GridBagConstraints.RELATIVE,1);
		startupOptionsPanel.setInsets(0,10);
		startupOptionsPanel.addSpanned(autoUpdateCheck,0,0,GridBagConstraints.RELATIVE,1);
		startupOptionsPanel.setInsets(0,35,20,0);
		startupOptionsPanel.addSpanned(startupLabel,0,1,GridBagConstraints.RELATIVE,1);
		languageLabel.setForeground(Color.black);
		startupOptionsPanel.setWeight(0.0);
		startupOptionsPanel.setInsets(0,10,0,0);
		startupOptionsPanel.setFill(GridBagConstraints.NONE);
		startupOptionsPanel.setAnchor(GridBagConstraints.WEST);
		startupOptionsPanel.addAt(languageLabel,0,2);
		startupOptionsPanel.setInsets(0,10);
		startupOptionsPanel.addSpanned(intervalCombo,1,2,GridBagConstraints.RELATIVE,1);
		GridBagPanel generalTab=getTabPanel(0);
		generalTab.setInsets(5);
		generalTab.setWeight(1.0,0.0);
		generalTab.addAt(startupPanel,0,0);
		generalTab.addAt(urlPanel,0,1);
		generalTab.addAt(checkAtStartup,0,2);
		generalTab.addAt(startupOptionsPanel,0,3);
		portPanel.setInsets(5);
		portPanel.setWeight(0.0);
		portPanel.addAt(portLabel,0,0);
		portPanel.setWeight(1.0);
		portPanel.addAt(portField,1,0);
		modePanel.setInsets(0,10);
		modePanel.addAt(modeButtons[0],0,0);
		modePanel.addAt(modeButtons[1],0,1);
		modePanel.setToolTipText(TextTable.getString(381));
		modeButtons[0].setToolTipText(TextTable.getString(381));
		modeButtons[1].setToolTipText(TextTable.getString(381));
		GridBagPanel portTab=getTabPanel(1);
		portTab.setInsets(10);
		portTab.setWeight(1.0,0.0);
		portTab.addAt(portLabelTop,0,0);
		portTab.addAt(portPanel,0,1);
		portTab.addAt(modePanel,0,2);
		exitPanel.setInsets(0,5,20,0);
		exitPanel.setWeight(0.0);
		exitPanel.addSpanned(exitLabel,0,0,GridBagConstraints.RELATIVE,1);
		exitPanel.setInsets(5);
		exitPanel.addSpanned(exitNoteLabel,0,1,GridBagConstraints.RELATIVE,1);
		exitPanel.addAt(exitCheck,0,2);
		exitPanel.setWeight(1.0);
		exitPanel.addAt(exitField,1,2);

		GridBagPanel exitTab=getTabPanel(5);
		exitTab.setInsets(10);
		exitTab.setWeight(1.0,0.0);
		exitTab.addAt(exitPanel,0,0);
		upperRulesPanel.setInsets(2,5,5,5);
		upperRulesPanel.setWeight(0.0);
		upperRulesPanel.addAt(proxyAuthCheck,0,0);
		upperRulesPanel.setWeight(1.0);
		upperRulesPanel.addAt(proxyUserField,1,0);
		upperRulesPanel.setWeight(0.0);
		upperRulesPanel.addAt(proxyUserLabel,2,0);
		upperRulesPanel.addAt(proxyPortField,3,0);
		fontPanel.setInsets(2,5,5,5);
		fontPanel.add(themeButtons[0]);
		fontPanel.add(themeButtons[1]);
		fontPanel.add(themeButtons[2]);
		sizePanel.setInsets(2,5,2,0);
		sizePanel.setWeight(0.0);
		sizePanel.setAnchor(GridBagConstraints.WEST);
		sizePanel.setFill(GridBagConstraints.NONE);
		sizePanel.addAt(fontButtons[0],0,0);
		sizePanel.addAt(fontButtons[1],0,1);
		sizePanel.addAt(fontButtons[2],0,2);
		rulesPanel.setInsets(0,4,2,5);
		rulesPanel.setWeight(0.0);
		rulesPanel.addSpanned(sizeButtons[0],0,0,GridBagConstraints.RELATIVE,1);
		rulesPanel.addSpanned(sizeButtons[1],0,1,GridBagConstraints.RELATIVE,1);
		rulesPanel.setInsets(0,4,2,0);
		rulesPanel.addAt(sizeButtons[2],0,2);
		rulesPanel.setInsets(2,0,2,0);
		rulesPanel.setWeight(1.0,0.0);
		rulesPanel.addAt(sizeField,1,2);
		rulesPanel.setInsets(2,25);
		rulesPanel.addSpanned(sizeCheck,0,3,GridBagConstraints.RELATIVE,1);
		cookiePanel.setInsets(0,5,2,5);
		cookiePanel.addAt(ruleChecks[0],0,0);
		cookiePanel.addAt(ruleChecks[1],1,0);
		themePanel.setInsets(2,3);
		themePanel.addSpanned(fontPanel,0,0,GridBagConstraints.RELATIVE,1);
		themePanel.setWeight(0.0);
		themePanel.addAt(sizePanel,0,1);
		themePanel.setInsets(2,0,2,3);
		themePanel.setWeight(1.0,0.0);
		themePanel.addAt(rulesPanel,1,1);
		themePanel.setInsets(2,3);
		themePanel.addSpanned(cookiePanel,0,2,GridBagConstraints.RELATIVE,1);
		GridBagPanel proxyAuthTab=getTabPanel(3);
		proxyAuthTab.setInsets(3,2,2,2);
		proxyAuthTab.setWeight(1.0,0.0);
		proxyAuthTab.addAt(upperRulesPanel,0,0);
		proxyAuthTab.addAt(themePanel,0,1);
		urlSectionPanel.setInsets(5);
		urlSectionPanel.setWeight(0.0);
		urlSectionPanel.addAt(delayCheck,0,1);
		urlSectionPanel.setWeight(1.0);
		urlSectionPanel.addAt(delayField,1,1);
		urlSectionPanel.setWeight(0.0);
		urlSectionPanel.addAt(delayLabel,2,1);
		urlSectionPanel.addAt(delayPortField,3,1);
		urlPanel2.setInsets(5);
		urlPanel2.setWeight(0.0);
		urlPanel2.addAt(urlModeButtons[0],0,0);
		urlPanel2.addSpanned(new JLabel("MM3-WebAssistant@"),1,0,GridBagConstraints.RELATIVE,1);
		urlPanel2.addAt(urlModeButtons[1],0,1);
		urlPanel2.addSpanned(new JLabel(profile.email),1,1,GridBagConstraints.RELATIVE,1);
		urlPanel2.addAt(urlModeButtons[2],0,2);
		urlPanel2.setWeight(1.0);
		urlPanel2.addAt(urlField,1,2);
		urlPanel2.setWeight(0.0);
		urlPanel2.addAt(new JLabel(TextTable.getString(86)),2,2);
		GridBagPanel urlTab=getTabPanel(4);
		urlTab.setInsets(10);
		urlTab.setWeight(1.0,0.0);
		urlTab.addAt(urlSectionPanel,0,0);
		urlTab.addAt(urlPanel2,0,1);
		sizePanelA.setInsets(0,5);
		sizePanelA.addSpanned(windowSizeButtons[0],0,0,GridBagConstraints.RELATIVE,1);
		sizePanelA.addSpanned(windowSizeButtons[1],0,1,GridBagConstraints.RELATIVE,1);
		sizePanelA.addSpanned(windowSizeButtons[2],0,2,GridBagConstraints.RELATIVE,1);
		sizePanelA.addSpanned(windowSizeButtons[3],0,3,GridBagConstraints.RELATIVE,1);
		listPanelB.setInsets(0,5);
		listPanelB.addSpanned(windowSizeButtons2[0],0,0,GridBagConstraints.RELATIVE,1);
		listPanelB.addSpanned(windowSizeButtons2[1],0,1,GridBagConstraints.RELATIVE,1);
		listPanelB.addSpanned(windowSizeButtons2[2],0,2,GridBagConstraints.RELATIVE,1);
		listPanelA.setInsets(10);
		listPanelA.setWeight(0.0);
		listPanelA.addAt(sizePanelA,0,0);
		listPanelA.addAt(listPanelB,0,1);
		GridBagPanel listTab=getTabPanel(7);
		listTab.setInsets(10);
		listTab.setWeight(0.0);
		listTab.addSpanned(listPanelA,0,0,GridBagConstraints.RELATIVE,1);
		listPanelC.setWeight(0.0);
		listPanelC.setInsets(10);
		listPanelC.addAt(listLabel,0,0);
		listPanelC.setWeight(1.0,0.0);
		listPanelC.addSpanned(urlInputField,1,0,GridBagConstraints.RELATIVE,1);
		listPanelC.setWeight(0.0);
		listPanelC.addAt(urlPromptLabel,0,1);
		listPanelC.setFill(GridBagConstraints.NONE);
		listPanelC.setAnchor(GridBagConstraints.WEST);
		listPanelC.addSpanned(portCombo,1,1,GridBagConstraints.RELATIVE,1);
		listPanelC.addSpanned(testButton,1,2,GridBagConstraints.RELATIVE,1);
		GridBagPanel urlInputTab=getTabPanel(8);
		urlInputTab.setInsets(10);
		urlInputTab.setWeight(1.0,0.0);
		urlInputTab.addAt(listPanelC,0,0);
		GridBagPanel entryAreas=new GridBagPanel();
		// The four word lists form a 2 by 2 grid, with lists 1 and 2 on top and lists 0 and 3
		// below.
		JScrollPane mainEntries=new JScrollPane(wordAreas[1]);
		mainEntries.setBorder(BorderFactory.createTitledBorder(TextTable.getString(359)));
		entryAreas.addAt(mainEntries,0,0);
		mainEntries=new JScrollPane(wordAreas[2]);
		mainEntries.setBorder(BorderFactory.createTitledBorder(TextTable.getString(414)));
		entryAreas.addAt(mainEntries,1,0);
		mainEntries=new JScrollPane(wordAreas[0]);
		mainEntries.setBorder(BorderFactory.createTitledBorder(TextTable.getString(72)));
		entryAreas.addAt(mainEntries,0,1);
		mainEntries=new JScrollPane(wordAreas[3]);
		mainEntries.setBorder(BorderFactory.createTitledBorder(TextTable.getString(419)));
		entryAreas.addAt(mainEntries,1,1);
		entriesPanel.setWeight(0.0);
		entriesPanel.setInsets(0,5);
		entriesPanel.addAt(entryRadios[0],0,0);
		entriesPanel.addAt(entryRadios[1],0,1);
		entriesPanel.setWeight(1.0);
		entriesPanel.addAt(entryAreas,0,2);
		GridBagPanel entriesTab=getTabPanel(9);
		entriesTab.setWeight(1.0);
		entriesTab.setInsets(5);
		entriesTab.addAt(entriesPanel,0,0);
		GridBagPanel entryTab=getTabPanel(2);
		entryTab.setWeight(0.0);
		entryTab.setAnchor(GridBagConstraints.NORTHWEST);
		entryTab.setFill(GridBagConstraints.NONE);
		entryTab.setInsets(10,10,20,10);
		entryTab.addSpanned(entryListCheck,0,0,GridBagConstraints.RELATIVE,1);
		entryTab.setWeight(0.0);
		entryTab.setFill(GridBagConstraints.NONE);
		entryTab.setAnchor(GridBagConstraints.WEST);
		entryTab.setInsets(10,10,0,0);
		entryTab.addAt(entryLabelA,0,1);
		entryTab.setWeight(1.0,0.0);
		entryTab.setFill(GridBagConstraints.NONE);
		entryTab.setAnchor(GridBagConstraints.CENTER);
		entryTab.setInsets(10,0,0,0);
		entryTab.addAt(entryLabelB,1,1);
		entryTab.setWeight(0.0);
		entryTab.setFill(GridBagConstraints.NONE);
		entryTab.setAnchor(GridBagConstraints.EAST);
		entryTab.setInsets(10,0,0,10);
		entryTab.addAt(entryLabelC,2,1);
		// entryPanel is created here rather than in buildUi. loadEntries, addEntryRow and every
		// method that reads entry rows must therefore run after layoutComponents.
		entryPanel=new GridBagPanel();
		entryPanel.setInsets(0);
		entryTab.setWeight(1.0);
		entryTab.setFill(GridBagConstraints.BOTH);
		entryTab.setAnchor(GridBagConstraints.NORTHWEST);
		entryTab.setInsets(0,10,0,10);
		entryTab.addSpanned(new JScrollPane(entryPanel),0,2,3,3);
		entryTab.setWeight(0.0);
		entryTab.setInsets(0,5,2,10);
		entryTab.addAt(addEntryButton,3,2);
		entryTab.addAt(removeEntryButton,3,3);
		entryTab.setAnchor(GridBagConstraints.NORTH);
		entryTab.setFill(GridBagConstraints.NONE);
		entryTab.addAt(browseFileButton,3,4);
		entryTab.setWeight(0.0);
		entryTab.setAnchor(GridBagConstraints.NORTHWEST);
		entryTab.setFill(GridBagConstraints.NONE);
		entryTab.setInsets(0,5,20,0);
		entryTab.addSpanned(entryHintLabel,0,5,GridBagConstraints.RELATIVE,1);
		listModePanel.setInsets(0,10);
		listModePanel.addAt(cacheRadioButtons[0],0,0);
		listModePanel.addAt(cacheRadioButtons[1],0,1);
		listModePanel.addAt(cacheRadioButtons[2],0,2);
		GridBagPanel listModeTab=getTabPanel(10);
		listModeTab.setInsets(10);
		listModeTab.setWeight(0.0);
		listModeTab.addAt(listModePanel,0,0);
		cachePanel.setInsets(0,10);
		cachePanel.setWeight(0.0);
		cachePanel.addAt(cacheSizeButtons[0],0,0);
		cachePanel.setWeight(1.0,0.0);
		cachePanel.setInsets(0,2);
		cachePanel.addSpanned(styleTagLabel,1,0,GridBagConstraints.RELATIVE,1);
		cachePanel.setInsets(0,10);
		cachePanel.setWeight(0.0);
		cachePanel.addAt(cacheSizeButtons[1],0,1);
		cachePanel.setInsets(0,2);
		cachePanel.addAt(styleOpenLabel,1,1);
		cachePanel.setWeight(1.0);
		cachePanel.addAt(cacheField,2,1);
		cachePanel.setWeight(0.0);
		cachePanel.addAt(styleCloseLabel,3,1);
		viewPanel.setInsets(0,10);
		viewPanel.addSpanned(cacheCheck,0,0,GridBagConstraints.RELATIVE,1);
		viewPanel.addSpanned(cacheCheck2,0,1,GridBagConstraints.RELATIVE,1);
		viewPanel.setInsets(10,10,0,10);
		viewPanel.addSpanned(cachePanel,0,3,GridBagConstraints.RELATIVE,1);
		stylePanel.setInsets(0,10);
		stylePanel.setWeight(0.0);
		stylePanel.addAt(styleButtons[0],0,0);
		stylePanel.setWeight(1.0,0.0);
		stylePanel.setInsets(0,2);
		stylePanel.addSpanned(styleBgLabel,1,0,GridBagConstraints.RELATIVE,1);
		stylePanel.setInsets(0,10);
		stylePanel.setWeight(0.0);
		stylePanel.addAt(styleButtons[1],0,1);
		stylePanel.setInsets(0,2);
		stylePanel.addAt(styleOpenLabel2,1,1);
		stylePanel.setWeight(1.0,0.0);
		stylePanel.addAt(styleField,2,1);
		stylePanel.setWeight(0.0);
		stylePanel.addAt(styleCloseLabel2,3,1);
		styleCheckPanel.setInsets(0,10);
		styleCheckPanel.addSpanned(styleCheck,0,0,GridBagConstraints.RELATIVE,1);
		styleCheckPanel.setInsets(10,10,0,10);
		styleCheckPanel.addSpanned(stylePanel,0,2,GridBagConstraints.RELATIVE,1);
		GridBagPanel styleTab=getTabPanel(6);
		styleTab.setInsets(10);
		styleTab.setWeight(1.0,0.0);
		styleTab.addAt(viewPanel,0,0);
		styleTab.addAt(styleCheckPanel,0,1);
		regexPanel.setInsets(0,5);
		regexPanel.addAt(regexButtons[0],0,0);
		regexPanel.addAt(regexButtons[1],0,1);
		regexPanel.addAt(regexButtons[2],0,2);
		regexPanel.setWeight(0.0);
		regexPanel.setFill(GridBagConstraints.NONE);
		regexPanel.setAnchor(GridBagConstraints.CENTER);
		regexPanel.setInsets(10, 50, 5, 10);
		regexPanel.addAt(regexLabel1,0,3);
		regexPanel.setInsets(0);
		regexPanel.addAt(regexFields[0],1,3);
		regexPanel.addAt(regexLabelDot1,2,3);
		regexPanel.addAt(regexFields[1],3,3);
		regexPanel.addAt(regexLabelDot2,4,3);
		regexPanel.addAt(regexFields[2],5,3);
		regexPanel.addAt(regexLabelDot3,6,3);
		regexPanel.setInsets(0,0,0,10);
		regexPanel.addAt(regexFields[3],7,3);
		regexPanel.setInsets(5, 50, 10, 10);
		regexPanel.addAt(regexLabel2,0,4);
		regexPanel.setInsets(0);
		regexPanel.addAt(regexFields2[0],1,4);
		regexPanel.addAt(regexLabelDot4,2,4);
		regexPanel.addAt(regexFields2[1],3,4);
		regexPanel.addAt(regexLabelDot5,4,4);
		regexPanel.addAt(regexFields2[2],5,4);
		regexPanel.addAt(regexLabelDot6,6,4);
		regexPanel.setInsets(0,0,0,10);
		regexPanel.addAt(regexFields2[3],7,4);
		GridBagPanel regexTab=getTabPanel(11);
		regexTab.setInsets(10,10);
		regexTab.setWeight(0.0);
		regexTab.add(regexPanel);
		GridBagPanel languagePanel=new GridBagPanel();
		languagePanel.setInsets(10,5,5,5);
		languagePanel.setWeight(1.0,0.0);
		languagePanel.addAt(statusLabel,8,4);
		languagePanel.setInsets(0,5,5,5);
		languagePanel.addAt(languageCombo,8,5);
		buttonPanel.setInsets(0,5);
		buttonPanel.setWeight(1.0,0.0);
		buttonPanel.addAt(openButton,0,0);
		buttonPanel.addAt(aboutButton,1,0);
		buttonPanel.addAt(checkNowButton,2,0);
		buttonPanel.addAt(downloadButton,3,0);
		buttonPanel.setInsets(10,5,0,5);
		buttonPanel.addSpanned(toolbarPanel,0,1,GridBagConstraints.RELATIVE,1);
		buttonPanel.setInsets(10,5);
		buttonPanel.setWeight(1.0);
		buttonPanel.setAnchor(GridBagConstraints.NORTHWEST);
		buttonPanel.setFill(GridBagConstraints.BOTH);
		buttonPanel.addSpanned(spacerLabel,0,2,GridBagConstraints.RELATIVE,1);
		buttonPanel.setInsets(0);
		buttonPanel.setWeight(1.0,0.0);
		buttonPanel.addSpanned(languagePanel,0,3,GridBagConstraints.RELATIVE,1);
		GridBagPanel buttonsPanelTab=getTabPanel(12);
		buttonsPanelTab.setInsets(10,10);
		buttonsPanelTab.setWeight(1.0);
		buttonsPanelTab.addAt(buttonPanel,0,0);
		infoPanel.setInsets(0,10);
		// infoGridPanel is filled before it is placed in infoPanel.
		refreshInfoPanel();
		infoPanel.setWeight(1.0);
		infoPanel.addAt(infoGridPanel,0,0);
		infoPanel.setWeight(0.0);
		infoPanel.addAt(newsButton,1,0);
		GridBagPanel linkPanel=new GridBagPanel();
		linkPanel.addAt(websiteButton,0,0);
		linkPanel.addAt(helpButton,1,0);
		linkPanel.addAt(contactButton,2,0);
		GridBagPanel infoTab=getTabPanel(13);
		infoTab.setInsets(10);
		infoTab.setWeight(1.0,0.0);
		infoTab.addAt(infoPanel,0,0);
		infoTab.setAnchor(GridBagConstraints.CENTER);
		infoTab.setInsets(20,10);
		infoTab.setFill(GridBagConstraints.BOTH);
		infoTab.addAt(linkPanel,0,1);
		GridBagPanel footer=new GridBagPanel();
		footer.setInsets(5,10,5,20);
		footer.addAt(closeButton,0,0);
		footer.setInsets(5,20,5,5);
		footer.addAt(saveButton,1,0);
		footer.setInsets(5);
		footer.addAt(restartButton,2,0);
		footer.setInsets(5,5,5,10);
		footer.addAt(applyButton,3,0);
		Container pane=getContentPane();
		pane.setLayout(new BorderLayout());
		pane.add(tabs,"Center");
		pane.add(footer,"South");
	}

	public final void selectTab(int index) {
		tabs.setSelectedIndex(index);
	}

	/**
	 * Can be called again later: all texts are replaced, and borders are retitled in place.
	 */
	public final void setLabels() {
		setTitle(TextTable.getString(118));
		setTabTitle(0,208);
		setPanelTitle(startupPanel,5);
		setButtonText(startupModeButtons[0],68);
		setButtonText(startupModeButtons[1],152);
		setPanelTitle(urlPanel,445);
		setLabelText(homeLabel,1);
		setButtonText(proxyCheck,463);
		setLabelText(proxyLabel,114);
		setButtonText(browseHomeButton,92);
		checkAtStartup.setText(TextTable.getString(331));
		setPanelTitle(startupOptionsPanel,415);
		setLabelText(languageLabel,469);
		setButtonText(autoUpdateCheck,153);
		setLabelText(startupLabel,432);
		setTabTitle(5,497);
		setPanelTitle(exitPanel,91);
		setLabelText(exitLabel,506);
		setLabelText(exitNoteLabel,105);
		exitCheck.setText(TextTable.getString(226));
		setTabTitle(1,316);
		setPanelTitleAndTip(portPanel,482,88);
		setLabelText(portLabelTop,243);
		setLabelText(portLabel,240);
		setPanelTitle(modePanel,200);
		modeButtons[0].setText(TextTable.getString(178));
		modeButtons[1].setText(TextTable.getString(120));
		setTabTitle(3,179);
		setPanelTitle(upperRulesPanel,164);
		setButtonTextAndTip(proxyAuthCheck,501,333);
		setLabelText(proxyUserLabel,479);
		setPanelTitle(themePanel,94);
		setPanelTitle(fontPanel,494);
		setButtonText(themeButtons[0],275);
		setButtonText(themeButtons[1],535);
		setButtonText(themeButtons[2],145);
		setPanelTitle(sizePanel,338);
		setButtonText(fontButtons[0],436);
		setButtonText(fontButtons[1],324);
		setButtonText(fontButtons[2],400);
		setPanelTitle(rulesPanel,138);
		setButtonText(sizeButtons[0],202);
		setButtonText(sizeButtons[1],534);
		setButtonText(sizeButtons[2],283);
		setButtonTextAndTip(sizeCheck,462,294);
		setPanelTitle(cookiePanel,457);
		setButtonText(ruleChecks[0],350);
		setButtonText(ruleChecks[1],507);
		setTabTitle(4,439);
		setPanelTitle(urlSectionPanel,164);
		setButtonTextAndTip(delayCheck,501,333);
		setLabelText(delayLabel,479);
		setPanelTitle(urlPanel2,514);
		setButtonText(urlModeButtons[0],293);
		setButtonText(urlModeButtons[1],30);
		setButtonText(urlModeButtons[2],474);
		setTabTitle(7,39);
		setPanelTitle(listPanelA,420);
		setPanelTitle(sizePanelA,288);
		setButtonText(windowSizeButtons[0],217);
		setButtonText(windowSizeButtons[1],245);
		setButtonText(windowSizeButtons[2],67);
		setButtonText(windowSizeButtons[3],195);
		setPanelTitle(listPanelB,189);
		setButtonText(windowSizeButtons2[0],38);
		setButtonText(windowSizeButtons2[1],342);
		setButtonText(windowSizeButtons2[2],426);
		setTabTitle(8,279);
		setPanelTitle(listPanelC,279);
		setLabelText(listLabel,528);
		urlPromptLabel.setText(TextTable.getString(186) + ": ");
		setButtonText(testButton,446);
		setTabTitle(9,27);
		setPanelTitle(entriesPanel,325);
		setButtonText(entryRadios[0],270);
		setButtonText(entryRadios[1],8);
		setTabTitle(2,251);
		setLabelText(entryLabelA,327);
		setLabelText(entryLabelB,97);
		setLabelText(entryLabelC,45);
		setButtonText(addEntryButton,69);
		setButtonText(removeEntryButton,340);
		setButtonText(browseFileButton,92);
		setLabelText(entryHintLabel,522);
		setButtonText(entryListCheck,371);
		setTabTitle(10,498);
		setPanelTitle(listModePanel,309);
		setButtonText(cacheRadioButtons[0],335);
		setButtonText(cacheRadioButtons[1],298);
		setButtonText(cacheRadioButtons[2],540);
		setTabTitle(11,453);
		setPanelTitle(regexPanel,115);
		setButtonTextAndTip(regexButtons[0],365,162);
		setButtonTextAndTip(regexButtons[1],165,185);
		setButtonTextAndTip(regexButtons[2],263,541);
		setLabelText(regexLabel1,106);
		setLabelText(regexLabel2,312);
		setTabTitle(6,85);
		setPanelTitle(viewPanel,7);
		setButtonText(cacheCheck,389);
		setButtonText(cacheCheck2,440);
		setPanelTitle(cachePanel,11);
		setButtonTextAndTip(cacheSizeButtons[0],441,303);
		setButtonTextAndTip(cacheSizeButtons[1],93,184);
		setPanelTitle(styleCheckPanel,236);
		setButtonText(styleCheck,265);
		setPanelTitle(stylePanel,9);
		setButtonTextAndTip(styleButtons[0],22,438);
		setButtonTextAndTip(styleButtons[1],461,295);
		setTabTitle(12,188);
		setPanelTitle(buttonPanel,188);
		setButtonTextAndTip(openButton,370,101);
		// Replaces the tooltip set from key 101 on the line above.
		openButton.setToolTipText(WebAssistantSettings.getPrivateUrl("news.html"));
		setButtonText(aboutButton,524);
		setButtonText(checkNowButton,58);
		setButtonText(downloadButton,157);
		setLabelText(statusLabel,247);
		setPanelTitle(infoPanel,177);
		setButtonText(newsButton,349);
		setButtonText(websiteButton,205);
		websiteButton.setToolTipText("http://www." + WebAssistantSettings.getProductName() + "/WebAssistant/private/");
		setButtonText(helpButton,357);
		helpButton.setToolTipText(WebAssistantSettings.getPrivateUrl("mainMenu.html"));
		setButtonText(contactButton,313);
		contactButton.setToolTipText("WebAssistant@" + WebAssistantSettings.getProductName());
		setButtonTextAndMnemonicSame(closeButton,227);
		setButtonTextAndMnemonicSame(restartButton,75);
		setButtonTextAndMnemonicSame(saveButton,336);
		setButtonTextAndMnemonicSame(applyButton,464);
	}

	/**
	 * Callback entry point. The value is not read; the info grid is rebuilt from profile and tab
	 * 13 is laid out again.
	 */
	public final void onValue(Object value) {
		refreshInfoPanel();
		final Container tab = getTabPanel(13);
		tab.invalidate();
		tab.validate();
	}

	public final void updateEntryButtons() {
	// At least one row must always remain, so removal needs two or more rows plus a chosen row.
	// Adding stops at settings.maxCacheSize rows. Browse needs a chosen row because it edits the
	// field at selectedEntry.
	removeEntryButton.setEnabled(entryCount>1 && selectedEntry != -1);
	addEntryButton.setEnabled(entryCount<settings.maxCacheSize);
	browseFileButton.setEnabled(selectedEntry != -1);
	}

	private final void removeSelectedEntry() {
		if (selectedEntry != -1) {
			// selectedEntry is the component index of a path field, so its radio sits one before
			// it and its check box one after.
			boolean selectAnother = ((JRadioButton)entryPanel.getComponent(selectedEntry - 1)).isSelected();
			int count = entryPanel.getComponentCount();
			// Removing from the highest index down keeps the two lower indices pointing at the
			// same row.
			entryPanel.remove(selectedEntry + 1);
			entryPanel.remove(selectedEntry);
			entryPanel.remove(selectedEntry - 1);
			count = entryPanel.getComponentCount();
			// If the removed row held the selection, the first remaining row becomes selected and
			// checked, so cacheActive keeps a leading entry. Remove is enabled only with more than
			// one row, so a row 0 always remains.
			if (selectAnother) {
				((JRadioButton)entryPanel.getComponent(0)).setSelected(true);
				((JCheckBox)entryPanel.getComponent(2)).setSelected(true);
			}
			entryCount--;
			// The removed row can no longer be the chosen one. Clearing the index also disables
			// remove and browse until selectedEntry is set again.
			selectedEntry = -1;
			updateEntryButtons();
			Dimension size = entryPanel.getPreferredSize();
			entryPanel.setSize(size);
			Container parent = entryPanel.getParent();
			if (parent != null) {
				parent.invalidate();
				parent.doLayout();
			}
			entryPanel.validate();
		}
	}

	/**
	 * An existing TitledBorder is retitled, so calling setLabels again replaces titles instead of
	 * stacking borders. Any border already set on the panel must be a TitledBorder, or the cast
	 * throws ClassCastException.
	 */
	private final void setPanelTitle(JPanel panel,int key) {
		final TitledBorder border = (TitledBorder)panel.getBorder();
		if (border == null) {
			panel.setBorder(BorderFactory.createTitledBorder(TextTable.getString(key)));
			return;
		}else{
			border.setTitle(TextTable.getString(key));
		}
	}

	private final void setPanelTitleAndTip(JPanel panel,int key,int tipKey) {
		setPanelTitle(panel,key);
		panel.setToolTipText(TextTable.getString(tipKey));
	}

	private final void setButtonText(AbstractButton button,int key) {
		button.setText(TextTable.getString(key));
	}

	private final void setButtonTextAndMnemonic(AbstractButton button,int key,int mnemonic) {
		button.setText(TextTable.getString(key));
		button.setMnemonic(mnemonic);
	}

	private final void setLabelText(JLabel label,int key) {
		label.setText(TextTable.getString(key));
	}

	/**
	 * The same number serves both as text key and as mnemonic key code.
	 */
	private final void setButtonTextAndMnemonicSame(AbstractButton button,int keyAndMnemonic) {
		setButtonTextAndMnemonic(button,keyAndMnemonic,keyAndMnemonic);
	}

	private final void setButtonTextAndTip(AbstractButton button,int key,int tipKey) {
		button.setText(TextTable.getString(key));
		button.setToolTipText(TextTable.getString(tipKey));
	}

	private final void loadEntries() {
		// One word per line, which the tokenizer in saveSettings reads back as separate words.
		for (int i = 0;i<wordLists.patterns.length;i++) {
			for (int j = 0;j<wordLists.patterns[i].length;j++) {
				wordAreas[i].append(wordLists.patterns[i][j] + "\n");
			}
			wordAreas[i].invalidate();
			// Caret at 0 keeps each area scrolled to the top of its list.
			wordAreas[i].setCaretPosition(0);
		}
		// Reset before rows are added, because addEntryRow increments it once per row.
		entryCount = 0;
		// cacheActive must hold at least one path; its first entry becomes the selected, checked
		// row. Further active paths are only checked. cacheDeactive may be null and adds unchecked
		// rows.
		addEntryRow(settings.cacheActive[0],true,true);
		for (int i = 1;i<settings.cacheActive.length;i++) {
			addEntryRow(settings.cacheActive[i],false,true);
		}
		if (settings.cacheDeactive != null) {
			for (int i = 0;i<settings.cacheDeactive.length;i++) {
				addEntryRow(settings.cacheDeactive[i],false,false);
			}
		}
		updateEntryButtons();
		int fromValue, toValue;
		// Both address arrays must be present and hold four parts each. Otherwise the eight fields
		// keep their empty start text.
		if (settings.accessIpFrom != null && settings.accessIpTo != null) {
			for (int i = 0;i<4;i++) {
				fromValue = settings.accessIpFrom[i];
				// Each part must lie in 0 to 255. A part outside that range shows as an empty red
				// field and switches the access mode back to the first option. This includes the
				// -1 that saveSettings stores for unparsable input.
				if (fromValue <0 || fromValue>255) {
					regexFields[i].setText("");
					regexFields[i].setBackground(Color.red);
					regexButtons[0].setSelected(true);
				} else {
					regexFields[i].setText(String.valueOf(fromValue));
					regexFields[i].setBackground(Color.white);
				}
				toValue = settings.accessIpTo[i];
				if (toValue <0 || toValue>255) {
					regexFields2[i].setText("");
					regexFields2[i].setBackground(Color.red);
					regexButtons[0].setSelected(true);
				} else {
					regexFields2[i].setText(String.valueOf(toValue));
					regexFields2[i].setBackground(Color.white);
				}
			}
		}
	}

	private final void setTabTitle(int index, int key) {
		tabs.setTitleAt(index,TextTable.getString(key));
	}

	/**
	 * Sorts the strings in place by the default locale's collation order.
	 */
	private final void sortStrings(final String[]output) {
		// Exchange sort with O(n squared) comparisons. Each collation key is computed once and
		// swapped together with its string, so entries[i] always matches output[i]. Empty and
		// one-element arrays pass through unchanged. Example: {"zeta","alpha","mu"} becomes
		// {"alpha","mu","zeta"}.
		final int length = output.length;
		// The default locale decides the order, so results can differ between locales.
		final Collator comparer = Collator.getInstance();
		CollationKey[] entries = new CollationKey[length];
		for (int i = 0;i<length;i++) {
			entries[i] = comparer.getCollationKey(output[i]);
		}
		for (int i = 0;i<length - 1;i++) {
			for (int j = i + 1;j<length;j++) {
				if (entries[i].compareTo(entries[j])>0) {
					CollationKey keyTemp = entries[i];
					entries[i] = entries[j];
					entries[j] = keyTemp;
					String sourceTemp = output[i];
					output[i] = output[j];
					output[j] = sourceTemp;
				}
			}
		}
	}

	/**
	 * Brings the dialog forward and starts RegistrationCheckThread with this dialog.
	 */
	public final void refresh() {
		toFront();
		new RegistrationCheckThread(this,"").start();
	}

	/**
	 * Each line of plain is followed by <br>. StringTokenizer returns no empty tokens, so blank
	 * lines vanish. Example: "a\n\nb" gives "<html><font face='Arial' size='2'><b>a<br>b<br>".
	 * Text is inserted unescaped, so markup inside plain takes effect.
	 */
	public final String toHtml(final String plain) {
		final StringBuffer output = new StringBuffer(100).append("<html><font face='Arial' size='2'><b>");
		final StringTokenizer tokens = new StringTokenizer(plain,"\n");
		while (tokens.hasMoreTokens()) {
			output.append(tokens.nextToken()).append("<br>");
		}
		return output.toString();
	}
}
