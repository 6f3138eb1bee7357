/*
 * Shows the program's settings in a fourteen-tab Swing dialog and writes the user's edits back
 * into the shared WebAssistantSettings object and its static fields. The constructor only gathers
 * shared references, so buildUi must run before any event arrives. buildUi creates every control
 * from the current settings, names them through setLabels, places them with layoutComponents,
 * fills word lists, cache rows and IP fields with loadEntries, then sizes and shows the dialog.
 * actionPerformed is the single listener: it routes each button or checkbox to an update*Fields
 * method that greys out dependent controls, to a file chooser, to an update task, or to
 * saveSettings and close. Cache directory rows live in entryPanel as consecutive triples of radio,
 * text field and check box, and several methods index them in steps of three.
 */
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
 * One instance acts as listener for every control it registers, as the Callback whose onValue
 * refreshes the info tab, and as the Step whose BACKGROUND_COLOR tints disabled fields.
 */
public class SettingsDialog extends JDialog implements Callback, Step,ActionListener {
	/**
	 * Only the starting size set in the constructor; centerOnScreen calls pack, which replaces it
	 * with the preferred size before the 80% screen cap is applied.
	 */
	private final static int DIALOG_HEIGHT=400;
	private final static int DIALOG_WIDTH=600;

	/**
	 * Holds the JFrame passed to the constructor; saveSettings reads its location and size into
	 * the window settings.
	 */
	public Frame frame;
	public GridBagPanel languagePanel;
	public JTabbedPane tabs;
	public JButton closeButton;
	public JButton restartButton;
	public JButton okButton;
	public JButton applyButton;
	/**
	 * Two radios in one group, seeded from WebAssistantSettings.languageIndex; the restart handler
	 * indexes this array with that value, so it must be 0 or 1.
	 */
	public JRadioButton languageButtons[];

	public GridBagPanel browserPanel;

	public JButton browseBrowserButton;
	public JCheckBox serverWindowCheck;
	public JLabel browserProgramLabel,startPageLabel;
	public JTextField browserProgramField,startPageField;
	public JCheckBox browserStartCheck;
	public GridBagPanel pagesPanel;
	public JCheckBox javaScriptCheck;
	public JLabel fontSizeLabel,javaScriptNoteLabel;
	public JComboBox fontSizeCombo;
	public GridBagPanel portPanel;
	public GridBagPanel modePanel;
	public JLabel portLabelTop,portLabel;
	public JTextField portField;
	public JRadioButton modeButtons[];
	public GridBagPanel sidebarPanel;
	public JLabel sidebarLabel,sidebarNoteLabel;
	public JCheckBox sidebarCheck;
	public JTextField sidebarField;
	public GridBagPanel proxyHttpPanel;
	public GridBagPanel protocolPanel;
	public GridBagPanel httpVersionPanel;
	public GridBagPanel refererPanel;
	public GridBagPanel userAgentPanel;
	public GridBagPanel cookiePanel;
	public JCheckBox proxyHttpCheck;
	public JLabel proxyHttpPortLabel;
	public JTextField proxyHttpField,proxyHttpPortField;
	/**
	 * Three radios per array, each in its own ButtonGroup from createRadioGroup; only
	 * userAgentButtons report to actionPerformed, because its third button enables the manual
	 * field.
	 */
	public JRadioButton[] httpVersionButtons,refererButtons,userAgentButtons;
	public JCheckBox userAgentAddCheck;
	public JTextField userAgentField;
	public JCheckBox[] cookieChecks;
	public GridBagPanel proxyFtpPanel,ftpPasswordPanel;
	public JCheckBox proxyFtpCheck;
	public JTextField proxyFtpField;
	public JLabel proxyFtpPortLabel;
	public JTextField proxyFtpPortField;
	public JRadioButton[]ftpPasswordButtons;
	public JTextField ftpPasswordField;
	public GridBagPanel localLinkPanel,localLinkStylePanel;
	public JCheckBox localLinkOfflineCheck, localLinkOnlineCheck;
	public JRadioButton[] localLinkMarkButtons;

	/**
	 * Choices for depthCombo. buildUi and the test handler both select index 2, "3".
	 */
	public String[]depthValues={"1","2","3","4","5","6","7","8","9","10"};
	/**
	 * Editable, so the selected item may be typed text that is not one of depthValues; the test
	 * handler parses it and falls back to index 2 on failure.
	 */
	public JComboBox depthCombo;
	public JButton testButton;
	public JTextField localLinkField;
	public JLabel localLinkStandardLabel,localLinkOpenLabel,localLinkCloseLabel;
	public JRadioButton[] noFoundButtons;
	public GridBagPanel changeTextStylePanel,changeTextPanel;
	public JCheckBox changeTextCheck;
	public JRadioButton[] changeTextMarkButtons;
	public JTextField changeTextField;

	public JLabel changeTextStandardLabel,changeTextOpenLabel,changeTextCloseLabel;

	public GridBagPanel preloadPanel,frettFollowPanel,frettTypePanel;
	public JRadioButton[] frettFollowButtons,frettTypeButtons;
	public GridBagPanel loadPagesPanel;
	public JLabel urlLabel;

	public JTextField urlInputField;
	public JLabel depthLabel;
	public JButton newsPageButton, checkUpdateButton, downloadUpdateButton, installUpdateButton;

	/**
	 * -1 means no row is chosen; any other value is read as the component index of a row's text
	 * field, so the radio is at selectedEntry - 1 and the check box at selectedEntry + 1.
	 */
	public int selectedEntry=-1;
	/**
	 * Row count kept alongside entryPanel: loadEntries resets it to 0, addEntryRow adds one and
	 * removeSelectedEntry subtracts one; updateEntryButtons compares it with
	 * settings.maxCacheSize.
	 */
	public int entryCount=0;
	public GridBagPanel filterPanel;
	/**
	 * Shared by every row's radio, so at most one cache row is selected; collectEntries puts that
	 * row's path first.
	 */
	public ButtonGroup entryGroup;
	public JRadioButton[] filterButtons;
	public JButton addEntryButton,removeEntryButton,browseFolderButton;
	public JCheckBox storeCheck;
	public JLabel storeLabel,directoryLabel,activeLabel,entryHintLabel;
	public GridBagPanel entryPanel,noFoundPanel,accessPanel;
	public JRadioButton[] accessButtons;
	/**
	 * Four fields each, one per dotted-quad octet; saveSettings parses them and loadEntries fills
	 * them from settings.accessIpFrom and accessIpTo.
	 */
	public JTextField[] accessIpFromFields,accessIpToFields;
	public JLabel accessIpFromLabel,dotLabel1,dotLabel2,dotLabel3,accessIpToLabel,dotLabel4,dotLabel5,dotLabel6;

	/**
	 * One area per list in wordLists.patterns with the same index; loadEntries fills them and
	 * saveSettings replaces each list from its area.
	 */
	public JTextArea[]wordAreas;

	/**
	 * The same FilterSettings object as settings.filters; saveSettings replaces its pattern arrays
	 * directly instead of building a copy.
	 */
	public  FilterSettings wordLists;

	public GridBagPanel updatePanel;

	/**
	 * The download button handler returns at once while this is null, so no download task is
	 * scheduled until it has been assigned.
	 */
	public Updater downloader=null;

	public ProgressPanel progressPanel;

	public JLabel messageLabel, unpackLabel;
	public JComboBox unpackCombo;

	public GridBagPanel infoPanel, infoGridPanel;

	public JButton registrationButton, websiteButton, helpButton, contactButton;
	public Registration profile;
	public WizardPage mainWindow;
	public WebAssistantServer app;
	public WebAssistantSettings settings;

	// cached class objects for the reflective display mode lookup
	public static Class cachedFrameClass;
	public static Class cachedDisplayClass;

	/**
	 * Only stores references and registers the window listener; no controls exist until buildUi
	 * runs.
	 */
	public SettingsDialog(final JFrame frame,final WebAssistantServer app) {
		super(frame);
		setSize(DIALOG_WIDTH,DIALOG_HEIGHT);
		this.frame = frame;
		try {
			// Any exception from setting the frame icon is swallowed so the dialog is still
			// constructed.
			frame.setIconImage(ImageResources.bannerImage);
		} catch (Exception e) {
		}
		this.app = app;
		// mainWindow is cast to SwingEngine later, in buildUi for the filter tab icon and in
		// close, so the engine must be a SwingEngine.
		this.mainWindow = WebAssistantServer.engine;
		settings = WebAssistantServer.settings;
		// Taken once here; a later replacement of settings.filters would not be seen by this
		// dialog.
		this.wordLists = settings.filters;
		profile = WebAssistantSettings.owner;

		addWindowListener(new MainWindowCloser(this));
	}

	/**
	 * Compares the event source against each control by identity in a fixed order, and each
	 * matched branch ends the method. The radio arrays near the end are dereferenced only when no
	 * earlier control matched, so every control and array built by buildUi must exist before any
	 * event arrives.
	 */
	public final void actionPerformed(final ActionEvent event) {
		final Object source = event.getSource();
		// Copies every control into settings and closes without calling settings.saveOptions,
		// unlike the apply branch.
		if (okButton == source) {
			saveSettings();
			close();
			return;
		} else if (restartButton == source) {
			// Compared against languageIndex before saveSettings hands the new choice to
			// setLanguage. RelabelTask is scheduled only when the selected language radio differs
			// from that index. This branch does not close the dialog.
			final boolean languageChanged = !languageButtons[WebAssistantSettings.languageIndex].isSelected();
			saveSettings();
			if (languageChanged) {
				SwingUtilities.invokeLater(new RelabelTask(this));
			}
			return;
		} else if (applyButton == source) {
			// Unlike okButton, this path also calls settings.saveOptions before closing.
			saveSettings();
			settings.saveOptions();
			close();
			return;
		} else if (addEntryButton == source) {
			// A new row starts with an empty path, an unselected radio and an unchecked box, so
			// collectEntries puts it into cacheDeactive until the user changes it.
			addEntryRow("", false, false);
			return;
		} else if (removeEntryButton == source) {
			removeSelectedEntry();
			return;
		} else if (browseFolderButton == source) {
			String path;
			// Relies on selectedEntry pointing at a text field; updateEntryButtons keeps this
			// button disabled while selectedEntry is -1.
			final JTextField entryField = (JTextField)entryPanel.getComponent(selectedEntry);
			// A null, empty or whitespace-only path makes the chooser start from
			// WebAssistantSettings.startHost instead.
			if ((path= entryField.getText()) == null || path.trim().length() == 0) {
				path = WebAssistantSettings.startHost;
			}
			final JFileChooser chooser = new JFileChooser();
			// If the directory cannot be set, the chooser keeps its own default directory.
			try { chooser.setCurrentDirectory(new File(path)); }
			catch (Exception e) {}
			final String title =  TextTable.getString(314);
			chooser.setDialogTitle(title);
			chooser.setDialogType(JFileChooser.OPEN_DIALOG);
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			// When the chooser is cancelled there is no return here, but no later branch matches,
			// so the method ends with the field unchanged.
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				String selection = chooser.getSelectedFile().toString();
				// Adds a trailing separator when the chosen path lacks one, e.g. "/home/u/cache"
				// becomes "/home/u/cache/" where File.separatorChar is '/'.
				if (!selection.endsWith("/") && !selection.endsWith("\\") && !selection.endsWith(File.separator)) {
					selection += File.separatorChar;
				}
				entryField.setText(selection);
				return;
			}

			} else if (closeButton == source) {
				close();
				return;
			} else if (registrationButton == source) {
				// java.awt.BasicStroke exists from Java 2 on, so this opens SwingInstallWizard on such
				// runtimes and InstallWizard otherwise.
				if (app.classExists("java.awt.BasicStroke")) {
					new SwingInstallWizard(this,null,false);
				} else {
					new InstallWizard(this,null);
				}
				return;
			} else if (websiteButton == source) {
				// An empty page name opens the base address returned by getPrivateUrl.
				WebAssistantServer.openBrowser(WebAssistantSettings.getPrivateUrl(""));
				return;
			} else if (helpButton == source) {
				WebAssistantServer.openBrowser(WebAssistantSettings.getPrivateUrl("mainMenu.html"));
				return;
			} else if (contactButton == source) {
				WebAssistantServer.openBrowser(WebAssistantSettings.getPrivateUrl("contact.html"));
				return;
			} else if (newsPageButton == source) {
				WebAssistantServer.openBrowser(WebAssistantSettings.getPrivateUrl("news.html"));
				return;
			} else if (proxyHttpCheck == source) {
				// These checkbox branches only refresh enabled states; nothing reaches settings
				// until saveSettings runs from OK, Restart or Apply.
				updateProxyHttpFields();
				return;
			} else if (proxyFtpCheck == source) {
				updateProxyFtpFields();
				return;
			} else if (storeCheck == source) {
				updateStoreFields();
				return;
			} else if (sidebarCheck == source) {
				updateSidebarFields();
				return;
			} else if (browserStartCheck == source) {
				updateStartPageFields();
				return;
			} else if (localLinkOfflineCheck == source || localLinkOnlineCheck == source) {
				updateLocalLinkFields();
				return;
			} else if (changeTextCheck == source) {
				updateChangeTextFields();
				return;
			} else if (userAgentButtons[0] == source || userAgentButtons[1] == source || userAgentButtons[2] == source) {
				updateUserAgentFields();
				return;
			} else if (ftpPasswordButtons[0] == source || ftpPasswordButtons[1] == source || ftpPasswordButtons[2] == source) {
				updateFtpPasswordFields();
				return;
			} else if (accessButtons[0] == source || accessButtons[1] == source || accessButtons[2] == source) {
				updateAccessFields();
				return;
			} else if (testButton == source) {
				// Runs a crawl straight from the current URL and depth without saving the rest of
				// the dialog.
				int depth = 0;
				try {
					// The combo is editable, so the item may be typed text. Any failure, whether a
					// non-numeric depth or an exception from MirrorCrawler, resets the choice to
					// the third preset, "3".
					final String depthString = (String)depthCombo.getSelectedItem();
					depth = Integer.parseInt(depthString);
					// A depth that parses restores the white background before the crawl starts.
					depthCombo.setBackground(Color.white);
					// Writes the current follow and type radio choices into settings before
					// MirrorCrawler is created, even though neither OK nor Apply was pressed.
					saveFrettIndexes();
					new MirrorCrawler(app,depth,urlInputField.getText());
				} catch (Exception e) {
					depthCombo.setSelectedIndex(2);
				}
				return;
			} else if (browseBrowserButton == source) {
				// The trimmed current program path is the chooser's starting point; an empty or
				// unusable path leaves the chooser's default directory.
				String startPath = browserProgramField.getText().trim();
				final JFileChooser chooser = new JFileChooser();
				try { chooser.setCurrentDirectory(new File(startPath)); }
				catch (Exception e) {}
				final String title = TextTable.getString(546);
				chooser.setDialogTitle(title);
				chooser.setDialogType(JFileChooser.OPEN_DIALOG);
				// Files and directories are both accepted, and the chosen path is written
				// unchanged, with no separator added.
				chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
				chooser.setMultiSelectionEnabled(false);
				if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
					final String selection = chooser.getSelectedFile().toString();
					browserProgramField.setText(selection);
					return;
				}
			} else if (checkUpdateButton == source) {
				// Scheduled with invokeLater, so the check begins after this event has finished on
				// the event thread.
				SwingUtilities.invokeLater(new CheckUpdateTask(this));
				return;
			} else if (downloadUpdateButton == source) {
				// With no downloader yet, pressing the button does nothing.
				if (downloader == null) {
					return;
				}
					SwingUtilities.invokeLater(new DownloadUpdateTask(this));
					return;
			} else if (installUpdateButton == source) {
					// Unlike the download branch there is no guard here; buildUi enables this
					// button only when the update archive exists as a file.
					SwingUtilities.invokeLater(new InstallUpdateTask(this));

			}
	}

	/**
	 * Appends one entry row: a radio button, a path field and a check box.
	 */
	private final void addEntryRow(final String label,final boolean buttonFlag,final boolean checkFlag) {
		// Components are added in the fixed order radio, field, check box. collectEntries,
		// removeSelectedEntry, updateStoreFields and the browse handler all rely on that
		// triple.
		entryPanel.setFill(GridBagConstraints.HORIZONTAL);
		entryPanel.setAnchor(GridBagConstraints.NORTH);
		entryPanel.advance(2);
		entryPanel.setLayoutMode(0);
		entryPanel.setWeight(0.0);
		// buildFlag decides the radio; loadEntries passes true only for the first active path, so
		// exactly one loaded row starts selected.
		final JRadioButton selectButton = new JRadioButton("",buttonFlag);
		// The radio follows storeCheck here, as in updateStoreFields, so rows added later
		// match the current state.
		selectButton.setEnabled(storeCheck.isSelected());
		// Joining entryGroup deselects any other row's radio when this one is chosen later.
		entryGroup.add(selectButton);
		entryPanel.add(selectButton);
		final JTextField field = new JTextField(10);
		field.setText(label);
		// Each row's field gets its own listener created with this dialog.
		field.addMouseListener(new FieldClickListener(this));
		entryPanel.setWeight(1.0, 0.0);
		entryPanel.add(field);
		final JCheckBox selectableCheck = new JCheckBox("",checkFlag);
		entryPanel.setWeight(0.0);
		entryPanel.add(selectableCheck);
		// The row whose path equals startHost gets a read-only field, though its radio and check
		// box still work.
		if(WebAssistantSettings.startHost.equals(label)) {
			field.setEnabled(false);
		}
		// Counted before updateEntryButtons so the add button turns off as soon as the limit is
		// reached, e.g. with maxCacheSize 5 the fifth row makes 5 < 5 false.
		entryCount++;
		updateEntryButtons();
		// The panel is resized to its new preferred size and its parent, the scroll pane's
		// viewport, is laid out again so the added row becomes visible and scrollable.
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
	// Three components per row, so count / 3 rows; e.g. 9 components give room for 3 paths in the
	// first pass.
	int index = 0, count = entryPanel.getComponentCount();
	final String[]selectedString = new String[count / 3];
	JRadioButton selectButton;
	// The break stops at the first selected radio; entryGroup allows only one, so at most one path
	// is placed first.
	for (int i = 0;i<count;i+=3) {
		selectButton= (JRadioButton)entryPanel.getComponent(i);
		if (selectButton.isSelected()) {
			selectedString[index++] = ((JTextField)entryPanel.getComponent(i + 1)).getText();
			break;
		}
	}
	// Checked rows that are not the selected one follow in panel order; a selected row counts as
	// active whatever its check box says.
	for (int i = 0;i<count;i+=3) {
		selectButton= (JRadioButton)entryPanel.getComponent(i);
		if (!selectButton.isSelected() && ((JCheckBox)entryPanel.getComponent(i + 2)).isSelected()) {
			selectedString[index++] = ((JTextField)entryPanel.getComponent(i + 1)).getText();
		}
	}
	// Copied into an array of exactly index entries, dropping the unused tail of selectedString.
	settings.cacheActive = new String[index];
	for (int i = 0;i<index;i++) {
		settings.cacheActive[i] = selectedString[i];
	}
	// Every row is either selected, checked or neither, so count / 3 - index is exactly the
	// inactive rows. Example: rows A selected and unchecked, B checked, C unchecked give
	// cacheActive {A, B} and cacheDeactive {C}.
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
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so callers
	 * need no checked handler; centerOnScreen catches it with its Throwable handler.
	 */
	public static Class classForName(final String name) {
		try {
			return Class.forName(name);
		}
		catch (final ClassNotFoundException exe) {
			throw new NoClassDefFoundError(exe.getMessage());
		}
	}

	/**
	 * Walks the array from the end; the order of registration does not affect which branch of
	 * actionPerformed runs.
	 */
	private final void addActionListenerToAll(final AbstractButton[]buttons) {
	for (int i = buttons.length;i-->0;) {
		buttons[i].addActionListener(this);
	}
	}

	/**
	 * Rebuilds the info grid from profile each time: removeAll comes first so repeated calls from
	 * layoutComponents and onValue do not stack rows.
	 */
	private final void refreshInfoPanel() {
		infoGridPanel.removeAll();
		// Company uses row 0 and the display name always uses row 1, while email and status go to
		// the next rows after row. Example: company null and name present give name at 1, email at
		// 2, status at 3; name null gives email at 1 and status at 2.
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
		// invalidate, validate, doLayout and repaint together show the rebuilt labels immediately
		// when called on an already visible dialog.
		infoGridPanel.invalidate();
		infoGridPanel.validate();
		infoGridPanel.doLayout();
		infoGridPanel.repaint();
	}

	/**
	 * Fills the array from the last index down and puts every button in one new ButtonGroup.
	 * defaultIndex must lie in 0 to buttonCount - 1, e.g. createRadioGroup(3, settings.referer)
	 * needs referer between 0 and 2, or the array access throws.
	 */
	private final JRadioButton[] createRadioGroup(int buttonCount,final int defaultIndex) {
	JRadioButton[]buttons = new JRadioButton[buttonCount];
	final ButtonGroup radioGroup = new ButtonGroup();
	while (buttonCount-- > 0) {
		JRadioButton radioButton = new JRadioButton();
		radioGroup.add(radioButton);
		buttons[buttonCount] = radioButton;
	}
	buttons[defaultIndex].setSelected(true);
	return buttons;
	}

	/**
	 * The disabled field gets Step.BACKGROUND_COLOR and the enabled one white, the same pattern as
	 * the other update*Fields methods.
	 */
	private final void updateStartPageFields() {
		final boolean enabled = browserStartCheck.isSelected();
		startPageLabel.setEnabled(enabled);
		startPageField.setEnabled(enabled);
		startPageField.setBackground(enabled ? Color.white : Step.BACKGROUND_COLOR);
	}

	/**
	 * Only the third radio, index 2, enables the manual field and its add-on check box; focus
	 * moves into the field only when it becomes usable.
	 */
	private final void updateUserAgentFields() {
		final boolean enabled = userAgentButtons[2].isSelected();
		userAgentAddCheck.setEnabled(enabled);
		userAgentField.setEnabled(enabled);
		userAgentField.setBackground(enabled ? Color.white : Step.BACKGROUND_COLOR);
		if (enabled) {
		userAgentField.grabFocus();
		}
	}

	/**
	 * Same rule as the user-agent group: only the third radio enables the manual password field.
	 */
	private final void updateFtpPasswordFields() {
		final boolean enabled = ftpPasswordButtons[2].isSelected();
		ftpPasswordField.setEnabled(false);
		ftpPasswordField.setEnabled(enabled);
		ftpPasswordField.setBackground(enabled ? Color.white : Step.BACKGROUND_COLOR);
		if (enabled) {
			ftpPasswordField.grabFocus();
		}
	}

	/**
	 * The proxy host and port fields follow the check box together, and focus goes to the host
	 * field when enabled.
	 */
	private final void updateProxyFtpFields() {
		final boolean enabled = proxyFtpCheck.isSelected();
		proxyFtpField.setEnabled(enabled);
		proxyFtpField.setBackground(enabled ? Color.white : Step.BACKGROUND_COLOR);
		proxyFtpPortLabel.setEnabled(enabled);
		proxyFtpPortField.setEnabled(enabled);
		proxyFtpPortField.setBackground(enabled ? Color.white : Step.BACKGROUND_COLOR);
		if (enabled) {
			proxyFtpField.grabFocus();
		}
	}

	private final void updateProxyHttpFields() {
		final boolean enabled = proxyHttpCheck.isSelected();
		proxyHttpField.setEnabled(enabled);
		proxyHttpField.setBackground(enabled ? Color.white : Step.BACKGROUND_COLOR);
		proxyHttpPortLabel.setEnabled(enabled);
		proxyHttpPortField.setEnabled(enabled);
		proxyHttpPortField.setBackground(enabled ? Color.white : Step.BACKGROUND_COLOR);
		if (enabled) {
			proxyHttpField.grabFocus();
		}
	}

	/**
	 * buildUi also calls this, so an enabled sidebar field can take focus while the dialog is
	 * being built; among the calls in buildUi, the last enabled field to grab focus wins.
	 */
	private final void updateSidebarFields() {
		final boolean enabled = sidebarCheck.isSelected();
		sidebarField.setEnabled(enabled);
		sidebarField.setBackground(enabled ? Color.white : Step.BACKGROUND_COLOR);
		if (enabled) {
			sidebarField.grabFocus();
		}
	}

	/**
	 * Only the third access radio enables the eight octet fields and the labels between them; the
	 * colour is worked out once and applied to all eight fields.
	 */
	private final void updateAccessFields() {
		final boolean enabled = accessButtons[2].isSelected();
		final Color color = enabled ? Color.white : Step.BACKGROUND_COLOR;
		for (int i = 0;i<4;i++) {
			accessIpFromFields[i].setEnabled(enabled);
			accessIpFromFields[i].setBackground(color);
			accessIpToFields[i].setEnabled(enabled);
			accessIpToFields[i].setBackground(color);
		}
		accessIpFromLabel.setEnabled(enabled);
		dotLabel1.setEnabled(enabled);
		dotLabel2.setEnabled(enabled);
		dotLabel3.setEnabled(enabled);
		accessIpToLabel.setEnabled(enabled);
		dotLabel4.setEnabled(enabled);
		dotLabel5.setEnabled(enabled);
		dotLabel6.setEnabled(enabled);
		if (enabled) {
			accessIpFromFields[0].grabFocus();
		}
	}

	/**
	 * Either checkbox is enough to enable the style radios, the manual style field and its three
	 * labels.
	 */
	private final void updateLocalLinkFields() {
		final boolean enabled = localLinkOfflineCheck.isSelected() || localLinkOnlineCheck.isSelected();
		localLinkMarkButtons[0].setEnabled(enabled);
		localLinkMarkButtons[1].setEnabled(enabled);
		localLinkField.setEnabled(enabled);
		localLinkField.setBackground(enabled ? Color.white : Step.BACKGROUND_COLOR);
		localLinkStandardLabel.setEnabled(enabled);
		localLinkOpenLabel.setEnabled(enabled);
		localLinkCloseLabel.setEnabled(enabled);
	}

	/**
	 * The stride of three touches only index 0, 3, 6 and so on, the radios, so paths and active
	 * check boxes stay editable while storing is off; addEntryRow applies the same rule to new
	 * rows.
	 */
	private final void updateStoreFields() {
	final boolean enabled = storeCheck.isSelected();
	storeLabel.setEnabled(enabled);
	for (int i = 0, j = entryPanel.getComponentCount();i<j;i+=3) {
		entryPanel.getComponent(i).setEnabled(enabled);
	}
	}

	private final void updateChangeTextFields() {
		final boolean enabled = changeTextCheck.isSelected();
		changeTextMarkButtons[0].setEnabled(enabled);
		changeTextMarkButtons[1].setEnabled(enabled);
		changeTextField.setEnabled(enabled);
		changeTextField.setBackground(enabled ? Color.white : Step.BACKGROUND_COLOR);
		changeTextStandardLabel.setEnabled(enabled);
		changeTextOpenLabel.setEnabled(enabled);
		changeTextCloseLabel.setEnabled(enabled);
	}

	/**
	 * Hides and disposes the dialog, then has the engine refresh its controls and clears the
	 * engine's settingsDialog reference, so a later settings request must build a new dialog.
	 */
	public final void close() {
		setVisible(false);
		// The following calls cast WebAssistantServer.engine to SwingEngine, so close requires a
		// Swing engine.
		dispose();
		((SwingEngine)WebAssistantServer.engine).refreshControls();
		((SwingEngine)WebAssistantServer.engine).settingsDialog = null;
	}

	private final void saveSettings() {
		// Language is handed over first; the restart handler has already compared languageIndex
		// with the radio before calling this method.
		WebAssistantSettings.setLanguage(selectedIndexOf(languageButtons));
		settings.clientServerFrame = serverWindowCheck.isSelected();
		// The main window is refreshed right after clientServerFrame is set, before the other
		// settings are copied.
		mainWindow.refresh();
		WebAssistantSettings.scriptOptions.enabled = javaScriptCheck.isSelected();
		// The font size item is parsed as an integer; a non-numeric item would throw
		// NumberFormatException out of saveSettings and stop the rest of the save.
		WebAssistantSettings.fontSize = Integer.parseInt((String)fontSizeCombo.getSelectedItem());
		settings.ieSidebar = sidebarCheck.isSelected();
		settings.ieSidebarUrl = sidebarField.getText();
		// Port fields use DigitDocument, each read with its own integer argument: 8080 for the
		// server, 80 for the HTTP proxy and 21 for the FTP proxy.
		settings.port = ((DigitDocument)portField.getDocument()).getIntValue(8080);
		// selectedIndexOf falls back to the last index, so a group with nothing selected is saved
		// as its last option.
		settings.view = selectedIndexOf(modeButtons);
		settings.proxyHttp = proxyHttpCheck.isSelected();
		settings.proxyHttpUrl = proxyHttpField.getText();
		settings.proxyHttpPort = ((DigitDocument)proxyHttpPortField.getDocument()).getIntValue(80);
		settings.httpVersion = selectedIndexOf(httpVersionButtons);
		settings.referer = selectedIndexOf(refererButtons);
		settings.userAgent = selectedIndexOf(userAgentButtons);
		settings.userAgentAdd = userAgentAddCheck.isSelected();
		settings.userAgentManual = userAgentField.getText();
		settings.cookieFromServer = cookieChecks[0].isSelected();
		settings.cookieToServer = cookieChecks[1].isSelected();
		settings.proxyFtp = proxyFtpCheck.isSelected();
		settings.proxyFtpUrl = proxyFtpField.getText();
		settings.proxyFtpPort = ((DigitDocument)proxyFtpPortField.getDocument()).getIntValue(21);
		settings.ftpPassword = selectedIndexOf(ftpPasswordButtons);
		settings.ftpPasswordManual = ftpPasswordField.getText();
		settings.localLinkOffline = localLinkOfflineCheck.isSelected();
		settings.localLinkOnline = localLinkOnlineCheck.isSelected();
		// Mark groups use selectedRadioIndex instead, so nothing selected in a two-button group is
		// saved as 2, one past the last option.
		settings.localLinkMark = selectedRadioIndex(localLinkMarkButtons);
		settings.localLinkManual = localLinkField.getText();
		// Both local link update calls come after all four local link fields have been assigned,
		// so they see the new values.
		settings.updateLocalLinkEnabled();
		settings.updateLocalLinkStyle();
		settings.changeText = changeTextCheck.isSelected();
		settings.changeTextMark = selectedRadioIndex(changeTextMarkButtons);
		settings.changeTextManual = changeTextField.getText();
		settings.updateChangeTextStyle();
		// Frett choices are saved before collectEntries rewrites cacheActive and cacheDeactive,
		// and ensureTrailingSeparators runs only after those arrays have been replaced.
		saveFrettIndexes();
		collectEntries();
		settings.ensureTrailingSeparators();
		settings.store = storeCheck.isSelected();
		settings.filterIndex = selectedRadioIndex(filterButtons);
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
		// Checks index 1, then 2, then 0; if no radio is selected, noFoundIndex keeps its previous
		// value.
		if (noFoundButtons[1].isSelected()) {
			settings.noFoundIndex = 1;
		} else if (noFoundButtons[2].isSelected()) {
			settings.noFoundIndex = 2;
		} else if (noFoundButtons[0].isSelected()) {
			settings.noFoundIndex = 0;
		}
		// May be overwritten with 0 below if any filled octet field fails to parse.
		settings.accessIndex = selectedRadioIndex(accessButtons);
		// True as soon as any one of the eight octet fields contains text.
		boolean filled = false;
		for (int i = 0;i<4;i++) {
			if (accessIpFromFields[i].getText().length()<=0 && accessIpToFields[i].getText().length()<=0) continue;
			filled = true;
			break;
		}
		// When all eight fields are empty, accessIpFrom and accessIpTo keep their earlier arrays.
		if (filled) {
			settings.accessIpFrom = new int[4];
			settings.accessIpTo = new int[4];
			for (int i = 0;i<4;i++) {
				try {
					// An octet that does not parse is stored as -1 and forces accessIndex to 0.
					// Example: "192","168","","1" gives {192,168,-1,1}. parseInt accepts "300",
					// which is stored as is and shown empty and red by loadEntries next time.
					settings.accessIpFrom[i] = Integer.parseInt(accessIpFromFields[i].getText());
				} catch (Exception e) {
					settings.accessIndex = 0;
					settings.accessIpFrom[i] = -1;
				}
				try {
					settings.accessIpTo[i] = Integer.parseInt(accessIpToFields[i].getText());
				} catch (Exception e) {
					settings.accessIndex = 0;
					settings.accessIpTo[i] = -1;
				}
			}
		}
		// startHost is set before buildCacheKeys so the keys are rebuilt with the chosen entry.
		WebAssistantSettings.startHost = unpackCombo.getSelectedItem().toString();
		settings.buildCacheKeys();
		final String browser = browserProgramField.getText().trim();
		// A blank browser path is stored as null, not as an empty string; the start page below
		// follows the same rule.
		WebAssistantSettings.browserProgram = browser.length()>0 ? browser : null;
		settings.browserStart = browserStartCheck.isSelected();
		final String start = startPageField.getText().trim();
		settings.startPage = start.length()>0 ? start : null;
		// Calls the engine's onShow after the browser and start page settings are stored.
		WebAssistantServer.engine.onShow();
		// The main frame's current position and size are saved with the settings on every save.
		final Point origin = frame.getLocation();
		settings.windowX = origin.x;
		settings.windowY = origin.y;
		final Dimension mainSize = frame.getSize();
		settings.windowWidth = mainSize.width;
		settings.windowHeight = mainSize.height;
	}

	/**
	 * The follow loop stops at the highest selected index, while the type loop has no break and
	 * ends on the lowest one; with one ButtonGroup per array both find the single selection. A
	 * group with nothing selected leaves its setting unchanged.
	 */
	private final void saveFrettIndexes() {
		for (int i = frettFollowButtons.length;i-->0;) {
			if (frettFollowButtons[i].isSelected()) {
				settings.frettFollow = i;
				break;
			}
		}
		for (int i = frettTypeButtons.length;i-->0;) {
			if (frettTypeButtons[i].isSelected()) {
				settings.frettType = i;
			}
		}
	}

	/**
	 * Index of the last selected button, or the last index if none is selected.
	 */
	private final int selectedIndexOf(final AbstractButton[] buttons) {
		// Example: if neither language radio is selected, this returns 1, so setLanguage receives
		// the second language.
		for (int i = buttons.length;i-->0;) {
			if (buttons[i].isSelected()) {
				return i;
			}
		}
		return buttons.length - 1;
	}

	/**
	 * Index of the first selected button, or the array length if none is selected.
	 */
	private final int selectedRadioIndex(JRadioButton[]buttons) {
		// Example: with none of three access radios selected this returns 3, one past the last
		// valid index.
		int index = buttons.length;
		for (int i = 0;i<buttons.length;i++) {
			if (buttons[i].isSelected()) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Each tab holds a JScrollPane whose view is the GridBagPanel created in buildUi; replacing a
	 * tab with any other component would make these casts throw.
	 */
	public final GridBagPanel getTabPanel(final int index) {
		return (GridBagPanel)((JScrollPane)tabs.getComponentAt(index)).getViewport().getView();
	}

	/**
	 * Both starters run their work on a new thread and return at once; the empty string is passed
	 * as the thread's second argument.
	 */
	public final void startUpdateInstall() {
		new InstallUpdateThread(this,"").start();
	}

	public final void startUpdateDownload() {
		new DownloadThread(this,"").start();
	}

	/**
	 * Limits the dialog to 80% of the display, places it at the given x and shows it.
	 */
	private final void centerOnScreen(final int windowPosition) {
		// pack runs first so the size being capped is the preferred size of the finished layout.
		pack();
		int width;
		int height;
		// Screen size is read through reflection. Any failure falls back to the toolkit's screen
		// size, and if that fails as well, to 800 by 600.
		try {
			// The resolved Class objects are kept in static fields, so later dialogs skip the
			// lookup.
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
		// Caps the dialog at 80% of each screen dimension, e.g. a 1280x1024 display gives a
		// maximum of 1024x819, since 819.2 is truncated.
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
		// The size is changed only when at least one dimension was over its cap.
		if (resized) {
			setSize(windowwidth,windowheight);
		}
		try {
		// x comes from the caller; y centres the possibly capped height, e.g. 1024 >> 1 minus 400
		// >> 1 gives 312.
		setLocation(windowPosition,(height >> 1) - (windowheight >> 1));
		} catch (final Throwable exe) {
		}
		setVisible(true);
	}

	/**
	 * Order matters: the controls must exist before setLabels and layoutComponents use them,
	 * loadEntries must follow layoutComponents because entryPanel is created there, and the update
	 * calls must follow loadEntries so enabled states match the loaded values.
	 */
	public final void buildUi(final int windowPosition) {
		languagePanel = new GridBagPanel();
		languageButtons = createRadioGroup(2,WebAssistantSettings.languageIndex);
		browserPanel = new GridBagPanel();
		// Check boxes are created with null text and icon and only their selected state; setLabels
		// sets all visible text afterwards.
		browserStartCheck = new JCheckBox(null,null,settings.browserStart);
		browserStartCheck.addActionListener(this);
		browserProgramField = new JTextField(10);
		if (WebAssistantSettings.browserProgram != null) {
		browserProgramField.setText(WebAssistantSettings.browserProgram);
		}
		browserProgramLabel = new JLabel();
		browserProgramLabel.setForeground(Color.black);
		browserProgramLabel.addMouseListener(new FocusOnPressListener(this,browserProgramField));
		startPageField = new JTextField(10);
		if (settings.startPage != null) {
		startPageField.setText(settings.startPage);
		}
		startPageLabel = new JLabel();
		startPageLabel.setForeground(Color.black);
		startPageLabel.addMouseListener(new FocusOnPressListener(this,startPageField));
		browseBrowserButton = new JButton();
		browseBrowserButton.addActionListener(this);
		serverWindowCheck = new JCheckBox(null,null,settings.clientServerFrame);
		pagesPanel = new GridBagPanel();
		fontSizeLabel = new JLabel();
		javaScriptNoteLabel = new JLabel();
		// The combo shows the values from WebAssistantSettings.fontSizes, and the current size is
		// selected by its string form.
		fontSizeCombo = new JComboBox(new IntComboBoxModel(WebAssistantSettings.fontSizes));
		fontSizeCombo.setSelectedItem(String.valueOf(WebAssistantSettings.fontSize));
		javaScriptCheck = new JCheckBox(null,null,WebAssistantSettings.scriptOptions.enabled);
		portLabelTop = new JLabel();
		portPanel = new GridBagPanel();
		portField = new JTextField(5);
		// DigitDocument is seeded with the stored port, so the field starts with that value.
		portField.setDocument(new DigitDocument(settings.port));
		portLabel = new JLabel();
		portLabel.setForeground(Color.black);
		portLabel.addMouseListener(new FocusOnPressListener(this,portField));
		modePanel = new GridBagPanel();
		modeButtons = createRadioGroup(2,settings.view);
		sidebarLabel = new JLabel();
		sidebarNoteLabel = new JLabel();
		sidebarPanel = new GridBagPanel();
		sidebarCheck = new JCheckBox(null,null,settings.ieSidebar);
		sidebarCheck.addActionListener(this);
		sidebarField = new JTextField(10);
		sidebarField.setText(settings.ieSidebarUrl);
		proxyHttpPanel = new GridBagPanel();
		proxyHttpCheck = new JCheckBox(null,null,settings.proxyHttp);
		proxyHttpCheck.addActionListener(this);
		proxyHttpCheck.setToolTipText(TextTable.getString(333));
		proxyHttpField = new JTextField(10);
		proxyHttpField.setText(settings.proxyHttpUrl);
		proxyHttpPortField = new JTextField(5);
		proxyHttpPortField.setDocument(new DigitDocument(settings.proxyHttpPort));
		proxyHttpPortLabel = new JLabel();
		proxyHttpPortLabel.setForeground(Color.black);
		proxyHttpPortLabel.addMouseListener(new FocusOnPressListener(this,proxyHttpPortField));
		protocolPanel = new GridBagPanel();
		httpVersionPanel = new GridBagPanel();
		httpVersionButtons = createRadioGroup(3,settings.httpVersion);
		// The third HTTP version option is disabled here and nothing in this class enables it
		// again.
		httpVersionButtons[2].setEnabled(false);
		refererPanel = new GridBagPanel();
		refererButtons = createRadioGroup(3,settings.referer);
		userAgentPanel = new GridBagPanel();
		userAgentButtons = createRadioGroup(3,settings.userAgent);
		// Only the user-agent, FTP password and access radios get listeners, because their third
		// button enables extra fields.
		addActionListenerToAll(userAgentButtons);
		userAgentAddCheck = new JCheckBox(null,null,settings.userAgentAdd);
		userAgentField = new JTextField(10);
		userAgentField.setText(settings.userAgentManual);
		cookiePanel = new GridBagPanel();
		cookieChecks = new JCheckBox[2];
		cookieChecks[0] = new JCheckBox(null,null,settings.cookieFromServer);
		cookieChecks[1] = new JCheckBox(null,null,settings.cookieToServer);
		proxyFtpPanel = new GridBagPanel();
		proxyFtpCheck = new JCheckBox(null,null,settings.proxyFtp);
		proxyFtpCheck.addActionListener(this);
		proxyFtpField = new JTextField(10);
		proxyFtpField.setText(settings.proxyFtpUrl);
		proxyFtpPortField = new JTextField(5);
		proxyFtpPortField.setDocument(new DigitDocument(settings.proxyFtpPort));
		proxyFtpPortLabel = new JLabel();
		proxyFtpPortLabel.setForeground(Color.black);
		proxyFtpPortLabel.addMouseListener(new FocusOnPressListener(this,proxyFtpPortField));
		ftpPasswordPanel = new GridBagPanel();
		ftpPasswordButtons = createRadioGroup(3,settings.ftpPassword);
		addActionListenerToAll(ftpPasswordButtons);
		ftpPasswordField = new JTextField(10);
		ftpPasswordField.setText(settings.ftpPasswordManual);
		preloadPanel = new GridBagPanel();
		frettFollowPanel = new GridBagPanel();
		// Four follow options and three type options; the stored frettFollow and frettType must
		// fit these counts.
		frettFollowButtons = createRadioGroup(4,settings.frettFollow);
		frettTypePanel = new GridBagPanel();
		frettTypeButtons = createRadioGroup(3,settings.frettType);
		loadPagesPanel = new GridBagPanel();
		urlLabel = new JLabel();
		urlInputField = new JTextField(30);
		// The crawl URL starts as the bare scheme prefix for the user to complete.
		urlInputField.setText("http://");
		depthLabel = new JLabel();
		depthCombo = new JComboBox(depthValues);
		depthCombo.setSelectedIndex(2);
		depthCombo.setEditable(true);
		depthCombo.setMaximumRowCount(depthValues.length);
		testButton = new JButton();
		testButton.addActionListener(this);
		filterPanel = new GridBagPanel();
		filterButtons = createRadioGroup(2,settings.filterIndex);
		// layoutComponents places wordAreas 0 to 3, so patterns needs at least four lists.
		wordAreas = new JTextArea[wordLists.patterns.length];
		for (int i = wordAreas.length;i-->0;) {
		wordAreas[i] = new JTextArea(1,1);
		}
		storeCheck = new JCheckBox(null,null,settings.store);
		storeCheck.addActionListener(this);
		storeLabel = new JLabel();
		directoryLabel = new JLabel();
		activeLabel = new JLabel();
		entryGroup = new ButtonGroup();
		addEntryButton = new JButton();
		addEntryButton.addActionListener(this);
		removeEntryButton = new JButton();
		removeEntryButton.addActionListener(this);
		browseFolderButton = new JButton();
		browseFolderButton.addActionListener(this);
		entryHintLabel = new JLabel();
		noFoundPanel = new GridBagPanel();
		noFoundButtons = createRadioGroup(3,settings.noFoundIndex);
		accessPanel = new GridBagPanel();
		accessButtons = createRadioGroup(3,settings.accessIndex);
		addActionListenerToAll(accessButtons);
		accessIpFromFields = new JTextField[4];
		accessIpToFields = new JTextField[4];
		for (int i = 0;i<4;i++) {
		accessIpFromFields[i] = new JTextField(3);
		accessIpToFields[i] = new JTextField(3);
		}
		accessIpFromLabel = new JLabel();
		dotLabel1 = new JLabel(".");
		dotLabel2 = new JLabel(".");
		dotLabel3 = new JLabel(".");
		accessIpToLabel = new JLabel();
		dotLabel4 = new JLabel(".");
		dotLabel5 = new JLabel(".");
		dotLabel6 = new JLabel(".");
		localLinkStylePanel = new GridBagPanel();
		localLinkStandardLabel = new JLabel("style=\"cursor:crosshair;color:#1fb53b;text-decoration:underline;\"");
		localLinkOpenLabel = new JLabel("style=\"");
		localLinkCloseLabel = new JLabel("\"");
		changeTextStylePanel = new GridBagPanel();
		changeTextStandardLabel = new JLabel("style=\"background-color:#99ccee;\"");
		changeTextOpenLabel = new JLabel("style=\"");
		changeTextCloseLabel = new JLabel("\"");
		localLinkPanel = new GridBagPanel();
		localLinkOfflineCheck = new JCheckBox(null,null,settings.localLinkOffline);
		localLinkOfflineCheck.addActionListener(this);
		localLinkOnlineCheck = new JCheckBox(null,null,settings.localLinkOnline);
		localLinkOnlineCheck.addActionListener(this);
		changeTextPanel = new GridBagPanel();
		localLinkMarkButtons = createRadioGroup(2,settings.localLinkMark);
		localLinkField = new JTextField(10);
		localLinkField.setText(settings.localLinkManual);
		changeTextCheck = new JCheckBox(null,null,settings.changeText);
		changeTextCheck.addActionListener(this);
		changeTextMarkButtons = createRadioGroup(2,settings.changeTextMark);
		changeTextField = new JTextField(10);
		changeTextField.setText(settings.changeTextManual);
		updatePanel = new GridBagPanel();
		newsPageButton = new JButton();
		newsPageButton.addActionListener(this);
		checkUpdateButton = new JButton();
		checkUpdateButton.addActionListener(this);
		downloadUpdateButton = new JButton();
		downloadUpdateButton.addActionListener(this);
		// Download starts disabled; the handler also needs a non-null downloader before it does
		// anything.
		downloadUpdateButton.setEnabled(false);
		installUpdateButton = new JButton();
		installUpdateButton.addActionListener(this);
		// Install is enabled only if the update archive exists as a regular file when the dialog
		// is built.
		final File updateFile = new File(WebAssistantSettings.appDir + PathConstants.UPDATE_DIR
			+ "MM3-WebAssistant.zip");
		installUpdateButton.setEnabled(updateFile.isFile());
		progressPanel = new ProgressPanel();
		messageLabel = new JLabel("     ");
		unpackLabel = new JLabel();
		unpackCombo = new JComboBox(WebAssistantSettings.cacheKeys);
		// Selects the cache key equal to startHost; if none matches, the combo keeps its default
		// selection.
		for (int i = WebAssistantSettings.cacheKeys.length;i-->0;) {
			if (WebAssistantSettings.cacheKeys[i].equals(WebAssistantSettings.startHost)) {
				unpackCombo.setSelectedIndex(i);
				break;
			}
		}

		infoPanel = new GridBagPanel();
		infoGridPanel = new GridBagPanel();
		registrationButton = new JButton();
		registrationButton.addActionListener(this);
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
		okButton = new JButton(TextTable.getString(336));
		okButton.addActionListener(this);
		applyButton = new JButton();
		applyButton.addActionListener(this);
		tabs = new JTabbedPane();
		// Fourteen tabs are appended, so indices 0 to 13 exist; each is a borderless JScrollPane
		// around a new GridBagPanel, the shape getTabPanel unwraps.
		for (int i = 14;i-->0;) {
			GridBagPanel tabPanel = new GridBagPanel();
			JScrollPane tabScroll = new JScrollPane(tabPanel);
			tabScroll.setBorder(BorderFactory.createEmptyBorder());
			tabs.addTab(null,tabScroll);
		}
		tabs.setIconAt(7,ImageResources.getIcon(45));
		tabs.setIconAt(8,ImageResources.getIcon(38));
		// The filter tab's icon comes from the engine, which is cast to SwingEngine.
		tabs.setIconAt(9,((SwingEngine)mainWindow).toggleIcon);
		tabs.setIconAt(2,ImageResources.getIcon(39));
		tabs.setIconAt(6,ImageResources.getIcon(40));
		final ImageIcon banner = new ImageIcon(ImageResources.badgeImage);
		tabs.setIconAt(13,banner);
		// Tab 13's title is fixed here; setLabels does not set a title for index 13, so it does
		// not change with the language.
		tabs.setTitleAt(13,"WebAssistant Private");
		setLabels();
		layoutComponents();
		loadEntries();
		// Each update call applies the enabled and greyed states to the values just loaded,
		// including an access selection that loadEntries may have forced to the first radio.
		updateSidebarFields();
		updateProxyHttpFields();
		updateProxyFtpFields();
		updateFtpPasswordFields();
		updateUserAgentFields();
		updateAccessFields();
		updateLocalLinkFields();
		updateChangeTextFields();
		updateStartPageFields();
		// Shows the dialog; everything above must be finished first, as pack measures the full
		// layout.
		centerOnScreen(windowPosition);
	}

	private final void layoutComponents() {
		languagePanel.setInsets(0,10);
		languagePanel.addAt(languageButtons[0],0,0);
		languagePanel.addAt(languageButtons[1],0,1);
		browserPanel.setInsets(0,10);
		browserPanel.setWeight(0.0);
		browserPanel.addAt(browserProgramLabel,0,0);
		browserPanel.setWeight(1.0);
		browserPanel.addAt(browserProgramField,1,0);
		browserPanel.setWeight(0.0);
		browserPanel.addAt(browseBrowserButton,2,0);
		browserPanel.setInsets(10,5,0,0);
		browserPanel.addSpanned(browserStartCheck,0,1,GridBagConstraints.RELATIVE,1);
		browserPanel.setInsets(0,10);
		browserPanel.addAt(startPageLabel,0,2);
		browserPanel.setWeight(1.0);
		browserPanel.addSpanned(startPageField,1,2,GridBagConstraints.RELATIVE,1);
		pagesPanel.setInsets(0,10);
		pagesPanel.addSpanned(javaScriptCheck,0,0,GridBagConstraints.RELATIVE,1);
		pagesPanel.setInsets(0,35,20,0);
		pagesPanel.addSpanned(javaScriptNoteLabel,0,1,GridBagConstraints.RELATIVE,1);
		fontSizeLabel.setForeground(Color.black);
		pagesPanel.setWeight(0.0);
		pagesPanel.setInsets(0,10,0,0);
		pagesPanel.setFill(GridBagConstraints.NONE);
		pagesPanel.setAnchor(GridBagConstraints.WEST);
		pagesPanel.addAt(fontSizeLabel,0,2);
		pagesPanel.setInsets(0,10);
		pagesPanel.addSpanned(fontSizeCombo,1,2,GridBagConstraints.RELATIVE,1);
		// Tab indices used below: 0 general, 1 port, 2 cache, 3 HTTP, 4 FTP, 5 sidebar, 6 marks, 7
		// preload, 8 page loading, 9 filter, 10 not-found, 11 access, 12 update, 13 info;
		// setLabels and the icon calls use the same numbers.
		GridBagPanel generalTab=getTabPanel(0);
		generalTab.setInsets(5);
		generalTab.setWeight(1.0,0.0);
		generalTab.addAt(languagePanel,0,0);
		generalTab.addAt(browserPanel,0,1);
		generalTab.addAt(serverWindowCheck,0,2);
		generalTab.addAt(pagesPanel,0,3);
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
		sidebarPanel.setInsets(0,5,20,0);
		sidebarPanel.setWeight(0.0);
		sidebarPanel.addSpanned(sidebarLabel,0,0,GridBagConstraints.RELATIVE,1);
		sidebarPanel.setInsets(5);
		sidebarPanel.addSpanned(sidebarNoteLabel,0,1,GridBagConstraints.RELATIVE,1);
		sidebarPanel.addAt(sidebarCheck,0,2);
		sidebarPanel.setWeight(1.0);
		sidebarPanel.addAt(sidebarField,1,2);

		GridBagPanel sidebarTab=getTabPanel(5);
		sidebarTab.setInsets(10);
		sidebarTab.setWeight(1.0,0.0);
		sidebarTab.addAt(sidebarPanel,0,0);
		proxyHttpPanel.setInsets(2,5,5,5);
		proxyHttpPanel.setWeight(0.0);
		proxyHttpPanel.addAt(proxyHttpCheck,0,0);
		proxyHttpPanel.setWeight(1.0);
		proxyHttpPanel.addAt(proxyHttpField,1,0);
		proxyHttpPanel.setWeight(0.0);
		proxyHttpPanel.addAt(proxyHttpPortLabel,2,0);
		proxyHttpPanel.addAt(proxyHttpPortField,3,0);
		httpVersionPanel.setInsets(2,5,5,5);
		httpVersionPanel.add(httpVersionButtons[0]);
		httpVersionPanel.add(httpVersionButtons[1]);
		httpVersionPanel.add(httpVersionButtons[2]);
		refererPanel.setInsets(2,5,2,0);
		refererPanel.setWeight(0.0);
		refererPanel.setAnchor(GridBagConstraints.WEST);
		refererPanel.setFill(GridBagConstraints.NONE);
		refererPanel.addAt(refererButtons[0],0,0);
		refererPanel.addAt(refererButtons[1],0,1);
		refererPanel.addAt(refererButtons[2],0,2);
		userAgentPanel.setInsets(0,4,2,5);
		userAgentPanel.setWeight(0.0);
		userAgentPanel.addSpanned(userAgentButtons[0],0,0,GridBagConstraints.RELATIVE,1);
		userAgentPanel.addSpanned(userAgentButtons[1],0,1,GridBagConstraints.RELATIVE,1);
		userAgentPanel.setInsets(0,4,2,0);
		userAgentPanel.addAt(userAgentButtons[2],0,2);
		userAgentPanel.setInsets(2,0,2,0);
		userAgentPanel.setWeight(1.0,0.0);
		userAgentPanel.addAt(userAgentField,1,2);
		userAgentPanel.setInsets(2,25);
		userAgentPanel.addSpanned(userAgentAddCheck,0,3,GridBagConstraints.RELATIVE,1);
		cookiePanel.setInsets(0,5,2,5);
		cookiePanel.addAt(cookieChecks[0],0,0);
		cookiePanel.addAt(cookieChecks[1],1,0);
		protocolPanel.setInsets(2,3);
		protocolPanel.addSpanned(httpVersionPanel,0,0,GridBagConstraints.RELATIVE,1);
		protocolPanel.setWeight(0.0);
		protocolPanel.addAt(refererPanel,0,1);
		protocolPanel.setInsets(2,0,2,3);
		protocolPanel.setWeight(1.0,0.0);
		protocolPanel.addAt(userAgentPanel,1,1);
		protocolPanel.setInsets(2,3);
		protocolPanel.addSpanned(cookiePanel,0,2,GridBagConstraints.RELATIVE,1);
		GridBagPanel httpTab=getTabPanel(3);
		httpTab.setInsets(3,2,2,2);
		httpTab.setWeight(1.0,0.0);
		httpTab.addAt(proxyHttpPanel,0,0);
		httpTab.addAt(protocolPanel,0,1);
		proxyFtpPanel.setInsets(5);
		proxyFtpPanel.setWeight(0.0);
		proxyFtpPanel.addAt(proxyFtpCheck,0,1);
		proxyFtpPanel.setWeight(1.0);
		proxyFtpPanel.addAt(proxyFtpField,1,1);
		proxyFtpPanel.setWeight(0.0);
		proxyFtpPanel.addAt(proxyFtpPortLabel,2,1);
		proxyFtpPanel.addAt(proxyFtpPortField,3,1);
		ftpPasswordPanel.setInsets(5);
		ftpPasswordPanel.setWeight(0.0);
		ftpPasswordPanel.addAt(ftpPasswordButtons[0],0,0);
		ftpPasswordPanel.addSpanned(new JLabel("MM3-WebAssistant@"),1,0,GridBagConstraints.RELATIVE,1);
		ftpPasswordPanel.addAt(ftpPasswordButtons[1],0,1);
		ftpPasswordPanel.addSpanned(new JLabel(profile.email),1,1,GridBagConstraints.RELATIVE,1);
		ftpPasswordPanel.addAt(ftpPasswordButtons[2],0,2);
		ftpPasswordPanel.setWeight(1.0);
		ftpPasswordPanel.addAt(ftpPasswordField,1,2);
		ftpPasswordPanel.setWeight(0.0);
		ftpPasswordPanel.addAt(new JLabel(TextTable.getString(86)),2,2);
		GridBagPanel ftpTab=getTabPanel(4);
		ftpTab.setInsets(10);
		ftpTab.setWeight(1.0,0.0);
		ftpTab.addAt(proxyFtpPanel,0,0);
		ftpTab.addAt(ftpPasswordPanel,0,1);
		frettFollowPanel.setInsets(0,5);
		frettFollowPanel.addSpanned(frettFollowButtons[0],0,0,GridBagConstraints.RELATIVE,1);
		frettFollowPanel.addSpanned(frettFollowButtons[1],0,1,GridBagConstraints.RELATIVE,1);
		frettFollowPanel.addSpanned(frettFollowButtons[2],0,2,GridBagConstraints.RELATIVE,1);
		frettFollowPanel.addSpanned(frettFollowButtons[3],0,3,GridBagConstraints.RELATIVE,1);
		frettTypePanel.setInsets(0,5);
		frettTypePanel.addSpanned(frettTypeButtons[0],0,0,GridBagConstraints.RELATIVE,1);
		frettTypePanel.addSpanned(frettTypeButtons[1],0,1,GridBagConstraints.RELATIVE,1);
		frettTypePanel.addSpanned(frettTypeButtons[2],0,2,GridBagConstraints.RELATIVE,1);
		preloadPanel.setInsets(10);
		preloadPanel.setWeight(0.0);
		preloadPanel.addAt(frettFollowPanel,0,0);
		preloadPanel.addAt(frettTypePanel,0,1);
		GridBagPanel preloadTab=getTabPanel(7);
		preloadTab.setInsets(10);
		preloadTab.setWeight(0.0);
		preloadTab.addSpanned(preloadPanel,0,0,GridBagConstraints.RELATIVE,1);
		loadPagesPanel.setWeight(0.0);
		loadPagesPanel.setInsets(10);
		loadPagesPanel.addAt(urlLabel,0,0);
		loadPagesPanel.setWeight(1.0,0.0);
		loadPagesPanel.addSpanned(urlInputField,1,0,GridBagConstraints.RELATIVE,1);
		loadPagesPanel.setWeight(0.0);
		loadPagesPanel.addAt(depthLabel,0,1);
		loadPagesPanel.setFill(GridBagConstraints.NONE);
		loadPagesPanel.setAnchor(GridBagConstraints.WEST);
		loadPagesPanel.addSpanned(depthCombo,1,1,GridBagConstraints.RELATIVE,1);
		loadPagesPanel.addSpanned(testButton,1,2,GridBagConstraints.RELATIVE,1);
		GridBagPanel loadPagesTab=getTabPanel(8);
		loadPagesTab.setInsets(10);
		loadPagesTab.setWeight(1.0,0.0);
		loadPagesTab.addAt(loadPagesPanel,0,0);
		// The four areas sit in a 2x2 grid: index 1 top left, 2 top right, 0 bottom left, 3 bottom
		// right; any area past index 3 is created but never placed.
		GridBagPanel filterAreas=new GridBagPanel();
		JScrollPane filterScroll=new JScrollPane(wordAreas[1]);
		filterScroll.setBorder(BorderFactory.createTitledBorder(TextTable.getString(359)));
		filterAreas.addAt(filterScroll,0,0);
		filterScroll=new JScrollPane(wordAreas[2]);
		filterScroll.setBorder(BorderFactory.createTitledBorder(TextTable.getString(414)));
		filterAreas.addAt(filterScroll,1,0);
		filterScroll=new JScrollPane(wordAreas[0]);
		filterScroll.setBorder(BorderFactory.createTitledBorder(TextTable.getString(72)));
		filterAreas.addAt(filterScroll,0,1);
		filterScroll=new JScrollPane(wordAreas[3]);
		filterScroll.setBorder(BorderFactory.createTitledBorder(TextTable.getString(419)));
		filterAreas.addAt(filterScroll,1,1);
		filterPanel.setWeight(0.0);
		filterPanel.setInsets(0,5);
		filterPanel.addAt(filterButtons[0],0,0);
		filterPanel.addAt(filterButtons[1],0,1);
		filterPanel.setWeight(1.0);
		filterPanel.addAt(filterAreas,0,2);
		GridBagPanel filterTab=getTabPanel(9);
		filterTab.setWeight(1.0);
		filterTab.setInsets(5);
		filterTab.addAt(filterPanel,0,0);
		GridBagPanel cacheTab=getTabPanel(2);
		cacheTab.setWeight(0.0);
		cacheTab.setAnchor(GridBagConstraints.NORTHWEST);
		cacheTab.setFill(GridBagConstraints.NONE);
		cacheTab.setInsets(10,10,20,10);
		cacheTab.addSpanned(storeCheck,0,0,GridBagConstraints.RELATIVE,1);
		cacheTab.setWeight(0.0);
		cacheTab.setFill(GridBagConstraints.NONE);
		cacheTab.setAnchor(GridBagConstraints.WEST);
		cacheTab.setInsets(10,10,0,0);
		cacheTab.addAt(storeLabel,0,1);
		cacheTab.setWeight(1.0,0.0);
		cacheTab.setFill(GridBagConstraints.NONE);
		cacheTab.setAnchor(GridBagConstraints.CENTER);
		cacheTab.setInsets(10,0,0,0);
		cacheTab.addAt(directoryLabel,1,1);
		cacheTab.setWeight(0.0);
		cacheTab.setFill(GridBagConstraints.NONE);
		cacheTab.setAnchor(GridBagConstraints.EAST);
		cacheTab.setInsets(10,0,0,10);
		cacheTab.addAt(activeLabel,2,1);
		// entryPanel comes into being here, so addEntryRow, and therefore loadEntries, works only
		// after layoutComponents has run.
		entryPanel=new GridBagPanel();
		entryPanel.setInsets(0);
		cacheTab.setWeight(1.0);
		cacheTab.setFill(GridBagConstraints.BOTH);
		cacheTab.setAnchor(GridBagConstraints.NORTHWEST);
		cacheTab.setInsets(0,10,0,10);
		// Wrapped in a scroll pane, which makes the viewport the parent that addEntryRow and
		// removeSelectedEntry lay out again after changing rows.
		cacheTab.addSpanned(new JScrollPane(entryPanel),0,2,3,3);
		cacheTab.setWeight(0.0);
		cacheTab.setInsets(0,5,2,10);
		cacheTab.addAt(addEntryButton,3,2);
		cacheTab.addAt(removeEntryButton,3,3);
		cacheTab.setAnchor(GridBagConstraints.NORTH);
		cacheTab.setFill(GridBagConstraints.NONE);
		cacheTab.addAt(browseFolderButton,3,4);
		cacheTab.setWeight(0.0);
		cacheTab.setAnchor(GridBagConstraints.NORTHWEST);
		cacheTab.setFill(GridBagConstraints.NONE);
		cacheTab.setInsets(0,5,20,0);
		cacheTab.addSpanned(entryHintLabel,0,5,GridBagConstraints.RELATIVE,1);
		noFoundPanel.setInsets(0,10);
		noFoundPanel.addAt(noFoundButtons[0],0,0);
		noFoundPanel.addAt(noFoundButtons[1],0,1);
		noFoundPanel.addAt(noFoundButtons[2],0,2);
		GridBagPanel noFoundTab=getTabPanel(10);
		noFoundTab.setInsets(10);
		noFoundTab.setWeight(0.0);
		noFoundTab.addAt(noFoundPanel,0,0);
		localLinkStylePanel.setInsets(0,10);
		localLinkStylePanel.setWeight(0.0);
		localLinkStylePanel.addAt(localLinkMarkButtons[0],0,0);
		localLinkStylePanel.setWeight(1.0,0.0);
		localLinkStylePanel.setInsets(0,2);
		localLinkStylePanel.addSpanned(localLinkStandardLabel,1,0,GridBagConstraints.RELATIVE,1);
		localLinkStylePanel.setInsets(0,10);
		localLinkStylePanel.setWeight(0.0);
		localLinkStylePanel.addAt(localLinkMarkButtons[1],0,1);
		localLinkStylePanel.setInsets(0,2);
		localLinkStylePanel.addAt(localLinkOpenLabel,1,1);
		localLinkStylePanel.setWeight(1.0);
		localLinkStylePanel.addAt(localLinkField,2,1);
		localLinkStylePanel.setWeight(0.0);
		localLinkStylePanel.addAt(localLinkCloseLabel,3,1);
		localLinkPanel.setInsets(0,10);
		localLinkPanel.addSpanned(localLinkOfflineCheck,0,0,GridBagConstraints.RELATIVE,1);
		localLinkPanel.addSpanned(localLinkOnlineCheck,0,1,GridBagConstraints.RELATIVE,1);
		localLinkPanel.setInsets(10,10,0,10);
		localLinkPanel.addSpanned(localLinkStylePanel,0,3,GridBagConstraints.RELATIVE,1);
		changeTextStylePanel.setInsets(0,10);
		changeTextStylePanel.setWeight(0.0);
		changeTextStylePanel.addAt(changeTextMarkButtons[0],0,0);
		changeTextStylePanel.setWeight(1.0,0.0);
		changeTextStylePanel.setInsets(0,2);
		changeTextStylePanel.addSpanned(changeTextStandardLabel,1,0,GridBagConstraints.RELATIVE,1);
		changeTextStylePanel.setInsets(0,10);
		changeTextStylePanel.setWeight(0.0);
		changeTextStylePanel.addAt(changeTextMarkButtons[1],0,1);
		changeTextStylePanel.setInsets(0,2);
		changeTextStylePanel.addAt(changeTextOpenLabel,1,1);
		changeTextStylePanel.setWeight(1.0,0.0);
		changeTextStylePanel.addAt(changeTextField,2,1);
		changeTextStylePanel.setWeight(0.0);
		changeTextStylePanel.addAt(changeTextCloseLabel,3,1);
		changeTextPanel.setInsets(0,10);
		changeTextPanel.addSpanned(changeTextCheck,0,0,GridBagConstraints.RELATIVE,1);
		changeTextPanel.setInsets(10,10,0,10);
		changeTextPanel.addSpanned(changeTextStylePanel,0,2,GridBagConstraints.RELATIVE,1);
		GridBagPanel marksTab=getTabPanel(6);
		marksTab.setInsets(10);
		marksTab.setWeight(1.0,0.0);
		marksTab.addAt(localLinkPanel,0,0);
		marksTab.addAt(changeTextPanel,0,1);
		accessPanel.setInsets(0,5);
		accessPanel.addAt(accessButtons[0],0,0);
		accessPanel.addAt(accessButtons[1],0,1);
		accessPanel.addAt(accessButtons[2],0,2);
		accessPanel.setWeight(0.0);
		accessPanel.setFill(GridBagConstraints.NONE);
		accessPanel.setAnchor(GridBagConstraints.CENTER);
		accessPanel.setInsets(10, 50, 5, 10);
		accessPanel.addAt(accessIpFromLabel,0,3);
		accessPanel.setInsets(0);
		accessPanel.addAt(accessIpFromFields[0],1,3);
		accessPanel.addAt(dotLabel1,2,3);
		accessPanel.addAt(accessIpFromFields[1],3,3);
		accessPanel.addAt(dotLabel2,4,3);
		accessPanel.addAt(accessIpFromFields[2],5,3);
		accessPanel.addAt(dotLabel3,6,3);
		accessPanel.setInsets(0,0,0,10);
		accessPanel.addAt(accessIpFromFields[3],7,3);
		accessPanel.setInsets(5, 50, 10, 10);
		accessPanel.addAt(accessIpToLabel,0,4);
		accessPanel.setInsets(0);
		accessPanel.addAt(accessIpToFields[0],1,4);
		accessPanel.addAt(dotLabel4,2,4);
		accessPanel.addAt(accessIpToFields[1],3,4);
		accessPanel.addAt(dotLabel5,4,4);
		accessPanel.addAt(accessIpToFields[2],5,4);
		accessPanel.addAt(dotLabel6,6,4);
		accessPanel.setInsets(0,0,0,10);
		accessPanel.addAt(accessIpToFields[3],7,4);
		GridBagPanel accessTab=getTabPanel(11);
		accessTab.setInsets(10,10);
		accessTab.setWeight(0.0);
		accessTab.add(accessPanel);
		GridBagPanel unpackPanel=new GridBagPanel();
		unpackPanel.setInsets(10,5,5,5);
		unpackPanel.setWeight(1.0,0.0);
		unpackPanel.addAt(unpackLabel,8,4);
		unpackPanel.setInsets(0,5,5,5);
		unpackPanel.addAt(unpackCombo,8,5);
		updatePanel.setInsets(0,5);
		updatePanel.setWeight(1.0,0.0);
		updatePanel.addAt(newsPageButton,0,0);
		updatePanel.addAt(checkUpdateButton,1,0);
		updatePanel.addAt(downloadUpdateButton,2,0);
		updatePanel.addAt(installUpdateButton,3,0);
		updatePanel.setInsets(10,5,0,5);
		updatePanel.addSpanned(progressPanel,0,1,GridBagConstraints.RELATIVE,1);
		updatePanel.setInsets(10,5);
		updatePanel.setWeight(1.0);
		updatePanel.setAnchor(GridBagConstraints.NORTHWEST);
		updatePanel.setFill(GridBagConstraints.BOTH);
		updatePanel.addSpanned(messageLabel,0,2,GridBagConstraints.RELATIVE,1);
		updatePanel.setInsets(0);
		updatePanel.setWeight(1.0,0.0);
		updatePanel.addSpanned(unpackPanel,0,3,GridBagConstraints.RELATIVE,1);
		GridBagPanel updateTab=getTabPanel(12);
		updateTab.setInsets(10,10);
		updateTab.setWeight(1.0);
		updateTab.addAt(updatePanel,0,0);
		infoPanel.setInsets(0,10);
		// The info grid is filled before it is added to infoPanel; onValue rebuilds it later in
		// place.
		refreshInfoPanel();
		infoPanel.setWeight(1.0);
		infoPanel.addAt(infoGridPanel,0,0);
		infoPanel.setWeight(0.0);
		infoPanel.addAt(registrationButton,1,0);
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
		footer.addAt(okButton,1,0);
		footer.setInsets(5);
		footer.addAt(restartButton,2,0);
		footer.setInsets(5,5,5,10);
		footer.addAt(applyButton,3,0);
		Container pane=getContentPane();
		// Tabs fill the centre and the four footer buttons sit along the bottom.
		pane.setLayout(new BorderLayout());
		pane.add(tabs,"Center");
		pane.add(footer,"South");
	}

	/**
	 * Expects an index from 0 to 13, the tabs created in buildUi.
	 */
	public final void selectTab(int index) {
		tabs.setSelectedIndex(index);
	}

	/**
	 * Can run again on a built dialog: setPanelTitle changes an existing TitledBorder rather than
	 * adding a new one, and every other call only sets text or tooltips.
	 */
	public final void setLabels() {
		setTitle(TextTable.getString(118));
		setTabTitle(0,208);
		setPanelTitle(languagePanel,5);
		setButtonText(languageButtons[0],68);
		setButtonText(languageButtons[1],152);
		setPanelTitle(browserPanel,445);
		setLabelText(browserProgramLabel,1);
		setButtonText(browserStartCheck,463);
		setLabelText(startPageLabel,114);
		setButtonText(browseBrowserButton,92);
		serverWindowCheck.setText(TextTable.getString(331));
		setPanelTitle(pagesPanel,415);
		setLabelText(fontSizeLabel,469);
		setButtonText(javaScriptCheck,153);
		setLabelText(javaScriptNoteLabel,432);
		setTabTitle(5,497);
		setPanelTitle(sidebarPanel,91);
		setLabelText(sidebarLabel,506);
		setLabelText(sidebarNoteLabel,105);
		sidebarCheck.setText(TextTable.getString(226));
		setTabTitle(1,316);
		setPanelTitleAndTip(portPanel,482,88);
		setLabelText(portLabelTop,243);
		setLabelText(portLabel,240);
		setPanelTitle(modePanel,200);
		modeButtons[0].setText(TextTable.getString(178));
		modeButtons[1].setText(TextTable.getString(120));
		setTabTitle(3,179);
		setPanelTitle(proxyHttpPanel,164);
		setButtonTextAndTip(proxyHttpCheck,501,333);
		setLabelText(proxyHttpPortLabel,479);
		setPanelTitle(protocolPanel,94);
		setPanelTitle(httpVersionPanel,494);
		setButtonText(httpVersionButtons[0],275);
		setButtonText(httpVersionButtons[1],535);
		setButtonText(httpVersionButtons[2],145);
		setPanelTitle(refererPanel,338);
		setButtonText(refererButtons[0],436);
		setButtonText(refererButtons[1],324);
		setButtonText(refererButtons[2],400);
		setPanelTitle(userAgentPanel,138);
		setButtonText(userAgentButtons[0],202);
		setButtonText(userAgentButtons[1],534);
		setButtonText(userAgentButtons[2],283);
		setButtonTextAndTip(userAgentAddCheck,462,294);
		setPanelTitle(cookiePanel,457);
		setButtonText(cookieChecks[0],350);
		setButtonText(cookieChecks[1],507);
		setTabTitle(4,439);
		setPanelTitle(proxyFtpPanel,164);
		setButtonTextAndTip(proxyFtpCheck,501,333);
		setLabelText(proxyFtpPortLabel,479);
		setPanelTitle(ftpPasswordPanel,514);
		setButtonText(ftpPasswordButtons[0],293);
		setButtonText(ftpPasswordButtons[1],30);
		setButtonText(ftpPasswordButtons[2],474);
		setTabTitle(7,39);
		setPanelTitle(preloadPanel,420);
		setPanelTitle(frettFollowPanel,288);
		setButtonText(frettFollowButtons[0],217);
		setButtonText(frettFollowButtons[1],245);
		setButtonText(frettFollowButtons[2],67);
		setButtonText(frettFollowButtons[3],195);
		setPanelTitle(frettTypePanel,189);
		setButtonText(frettTypeButtons[0],38);
		setButtonText(frettTypeButtons[1],342);
		setButtonText(frettTypeButtons[2],426);
		setTabTitle(8,279);
		setPanelTitle(loadPagesPanel,279);
		setLabelText(urlLabel,528);
		// The depth label adds ": " to its text itself instead of using setLabelText.
		depthLabel.setText(TextTable.getString(186) + ": ");
		setButtonText(testButton,446);
		setTabTitle(9,27);
		setPanelTitle(filterPanel,325);
		setButtonText(filterButtons[0],270);
		setButtonText(filterButtons[1],8);
		setTabTitle(2,251);
		setLabelText(storeLabel,327);
		setLabelText(directoryLabel,97);
		setLabelText(activeLabel,45);
		setButtonText(addEntryButton,69);
		setButtonText(removeEntryButton,340);
		setButtonText(browseFolderButton,92);
		setLabelText(entryHintLabel,522);
		setButtonText(storeCheck,371);
		setTabTitle(10,498);
		setPanelTitle(noFoundPanel,309);
		setButtonText(noFoundButtons[0],335);
		setButtonText(noFoundButtons[1],298);
		setButtonText(noFoundButtons[2],540);
		setTabTitle(11,453);
		setPanelTitle(accessPanel,115);
		setButtonTextAndTip(accessButtons[0],365,162);
		setButtonTextAndTip(accessButtons[1],165,185);
		setButtonTextAndTip(accessButtons[2],263,541);
		setLabelText(accessIpFromLabel,106);
		setLabelText(accessIpToLabel,312);
		setTabTitle(6,85);
		setPanelTitle(localLinkPanel,7);
		setButtonText(localLinkOfflineCheck,389);
		setButtonText(localLinkOnlineCheck,440);
		setPanelTitle(localLinkStylePanel,11);
		setButtonTextAndTip(localLinkMarkButtons[0],441,303);
		setButtonTextAndTip(localLinkMarkButtons[1],93,184);
		setPanelTitle(changeTextPanel,236);
		setButtonText(changeTextCheck,265);
		setPanelTitle(changeTextStylePanel,9);
		setButtonTextAndTip(changeTextMarkButtons[0],22,438);
		setButtonTextAndTip(changeTextMarkButtons[1],461,295);
		setTabTitle(12,188);
		setPanelTitle(updatePanel,188);
		setButtonTextAndTip(newsPageButton,370,101);
		// The news button's tooltip is replaced by the page address right after
		// setButtonTextAndTip set it.
		newsPageButton.setToolTipText(WebAssistantSettings.getPrivateUrl("news.html"));
		setButtonText(checkUpdateButton,524);
		setButtonText(downloadUpdateButton,58);
		setButtonText(installUpdateButton,157);
		setLabelText(unpackLabel,247);
		setPanelTitle(infoPanel,177);
		setButtonText(registrationButton,349);
		setButtonText(websiteButton,205);
		// The website and contact tooltips are built from getProductName rather than taken from
		// TextTable.
		websiteButton.setToolTipText("http://www." + WebAssistantSettings.getProductName() + "/WebAssistant/private/");
		setButtonText(helpButton,357);
		helpButton.setToolTipText(WebAssistantSettings.getPrivateUrl("mainMenu.html"));
		setButtonText(contactButton,313);
		contactButton.setToolTipText("WebAssistant@" + WebAssistantSettings.getProductName());
		// The same integer is both the TextTable key for the text and the mnemonic key code.
		setButtonTextAndMnemonicSame(closeButton,227);
		setButtonTextAndMnemonicSame(restartButton,75);
		setButtonTextAndMnemonicSame(okButton,336);
		setButtonTextAndMnemonicSame(applyButton,464);
	}

	/**
	 * Callback entry point: rebuilds the info grid from profile and validates tab 13 so the new
	 * rows are laid out; value is not used.
	 */
	public final void onValue(Object value) {
		refreshInfoPanel();
		final Container tab = getTabPanel(13);
		tab.invalidate();
		tab.validate();
	}

	/**
	 * Remove needs more than one row and a chosen row, so the last row cannot be removed through
	 * the button; add stays on while entryCount is below settings.maxCacheSize; browse needs a
	 * chosen row.
	 */
	public final void updateEntryButtons() {
	removeEntryButton.setEnabled(entryCount>1 && selectedEntry != -1);
	addEntryButton.setEnabled(entryCount<settings.maxCacheSize);
	browseFolderButton.setEnabled(selectedEntry != -1);
	}

	/**
	 * Does nothing when selectedEntry is -1. Otherwise it removes check box, field and radio from
	 * the highest index down, so the indices still to be removed do not shift before their turn.
	 */
	private final void removeSelectedEntry() {
		if (selectedEntry != -1) {
			// Read before removal: if the removed row held the selected radio, the first remaining
			// row is selected and checked, so collectEntries still finds an active first path.
			boolean selectAnother = ((JRadioButton)entryPanel.getComponent(selectedEntry - 1)).isSelected();
			int count = entryPanel.getComponentCount();
			entryPanel.remove(selectedEntry + 1);
			entryPanel.remove(selectedEntry);
			entryPanel.remove(selectedEntry - 1);
			count = entryPanel.getComponentCount();
			if (selectAnother) {
				((JRadioButton)entryPanel.getComponent(0)).setSelected(true);
				((JCheckBox)entryPanel.getComponent(2)).setSelected(true);
			}
			// selectedEntry is cleared because the component indices after the removed row have
			// moved back by three.
			entryCount--;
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
	 * The panel's border must be null or a TitledBorder, or the cast throws; a null border is
	 * replaced by a new titled border on the first call.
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

	private final void setButtonTextAndMnemonicSame(AbstractButton button,int keyAndMnemonic) {
		setButtonTextAndMnemonic(button,keyAndMnemonic,keyAndMnemonic);
	}

	private final void setButtonTextAndTip(AbstractButton button,int key,int tipKey) {
		button.setText(TextTable.getString(key));
		button.setToolTipText(TextTable.getString(tipKey));
	}

	/**
	 * Each word goes on its own line, and the caret returns to 0 so every area shows its first
	 * word.
	 */
	private final void loadEntries() {
		for (int i = 0;i<wordLists.patterns.length;i++) {
			for (int j = 0;j<wordLists.patterns[i].length;j++) {
				wordAreas[i].append(wordLists.patterns[i][j] + "\n");
			}
			wordAreas[i].invalidate();
			wordAreas[i].setCaretPosition(0);
		}
		entryCount = 0;
		// settings.cacheActive must hold at least one path. The first is loaded as the selected,
		// checked row, the rest as checked rows, and cacheDeactive, which may be null, as
		// unchecked rows.
		addEntryRow(settings.cacheActive[0],true,true);
		for (int i = 1;i<settings.cacheActive.length;i++) {
			addEntryRow(settings.cacheActive[i],false,true);
		}
		if (settings.cacheDeactive != null) {
			for (int i = 0;i<settings.cacheDeactive.length;i++) {
				addEntryRow(settings.cacheDeactive[i],false,false);
			}
		}
		// updateEntryButtons already ran after each row was added; it runs again once all rows are
		// in place.
		updateEntryButtons();
		int fromValue, toValue;
		if (settings.accessIpFrom != null && settings.accessIpTo != null) {
			for (int i = 0;i<4;i++) {
				fromValue = settings.accessIpFrom[i];
				// Values outside 0 to 255, such as the -1 saveSettings stores for an unparsable
				// octet, show as an empty red field and force the first access radio.
				if (fromValue <0 || fromValue>255) {
					accessIpFromFields[i].setText("");
					accessIpFromFields[i].setBackground(Color.red);
					// setSelected does not reach actionPerformed, so buildUi's later
					// updateAccessFields call is what greys out the octet fields.
					accessButtons[0].setSelected(true);
				} else {
					accessIpFromFields[i].setText(String.valueOf(fromValue));
					accessIpFromFields[i].setBackground(Color.white);
				}
				toValue = settings.accessIpTo[i];
				if (toValue <0 || toValue>255) {
					accessIpToFields[i].setText("");
					accessIpToFields[i].setBackground(Color.red);
					accessButtons[0].setSelected(true);
				} else {
					accessIpToFields[i].setText(String.valueOf(toValue));
					accessIpToFields[i].setBackground(Color.white);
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
		final int length = output.length;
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
	 * Brings the dialog forward and starts UpdateCheckThread with this dialog.
	 */
	public final void refresh() {
		// Brings the dialog to the front and starts UpdateCheckThread with this dialog; the
		// thread's work runs outside the event thread.
		toFront();
		new UpdateCheckThread(this,"").start();
	}

	/**
	 * Joins lines with "<br>" inside a bold font tag, e.g. "a\n\nb" gives "<html><font
	 * face='Arial' size='2'><b>a<br>b<br>"; StringTokenizer drops empty lines, and no closing tags
	 * are added.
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
