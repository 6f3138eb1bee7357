/*
 * Builds and drives the main control window of the assistant. onPause creates every widget from
 * the current settings and filters, onResume arranges them in a grid and rebuilds the frame's
 * content, and onFinish packs and shows the frame, so onPause has to run before the other two
 * because they use the frame and widgets it creates. A single action listener receives events from
 * every control and writes each change back into the shared settings, filters or statistics, then
 * re-lays out or refreshes the controls where needed. Three text areas collect messages inserted
 * at the top, each shown only while its protocol flag is on. A separate log frame is created or
 * disposed by refresh to follow a setting, and a settings dialog is opened on demand and reused.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.ToolTipManager;

/**
 * Every control it creates registers this instance as its action listener, so actionPerformed
 * tells the controls apart only by comparing the event source.
 */
public class SwingEngine extends WizardPage implements ActionListener {

  /**
   * Null whenever the separate log frame is not open; refresh relies on this null test to decide
   * whether to create or dispose the frame.
   */
  public JFrame browserFrame = null;
  public JFrame mainFrame = null;
  public Icon toggleIcon;

  public JCheckBox onlineCheckBox;
  public JToggleButton reloadButton, filterButton, sessionFilterButton;
  public JLabel htmlReloadLabel, gifReloadLabel;
  public ObjectComboBox htmlReloadCombo, gifReloadCombo;
  public IntComboBox limitCombo;
  public JToggleButton detailsButton, statisticsButton;
  public JToggleButton topPaneToggle, middlePaneToggle, bottomPaneToggle;
  public SettingsDialog settingsDialog;
  public JLabel limitLabel;
  /**
   * browserTextArea exists only while the log frame is open, which is why clearing the panes tests
   * it for null.
   */
  public JTextArea topTextArea, middleTextArea, bottomTextArea, browserTextArea;
  public JButton clearTextButton, settingsButton, resetButton;
  public JPanel textPanel;
  public Container contentPane;
  /**
   * Shared by both reload combos; its slot layout is built in onPause, its labels are filled by
   * setTooltips, and entryForReloadTime picks slots from it by fixed index.
   */
  public ComboEntry[] intervalItems;
  public StatsPanel statusPanel;

  /**
   * Inserting at offset 0 puts the newest message first. The text is dropped unless both the
   * detail display and this pane's flag are on. The three show methods synchronize on this
   * instance, so their inserts do not run at the same time.
   */
  public final synchronized void showStatus(String text) {
    if (settings.displayProtocol && settings.protocolErr) bottomTextArea.insert(text + '\n', 0);
  }

  /**
   * Writes to the top pane, which is governed by the protocolBrowser flag.
   */
  public final synchronized void showNotice(String text) {
    if (settings.displayProtocol && settings.protocolBrowser) topTextArea.insert(text + '\n', 0);
  }

  /**
   * Writes to the middle pane, which is governed by the protocolFrett flag.
   */
  public final synchronized void showError(String text) {
    if (settings.displayProtocol && settings.protocolFrett) middleTextArea.insert(text + '\n', 0);
  }

  /**
   * Each branch updates one value and returns. A reload combo with no selection falls through and
   * changes nothing. Toggling online also refreshes all controls, because the enabled state of the
   * reload and depth controls depends on it.
   */
  public final void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (onlineCheckBox == source) {
      settings.online = onlineCheckBox.isSelected();
      settings.updateLocalLinkEnabled();
      refreshControls();
      return;
    }
    if (htmlReloadCombo == source) {
      Object selected = htmlReloadCombo.getSelectedItem();
      if (selected != null && selected instanceof ComboEntry) {
        settings.htmlReloadTime = ((ComboEntry) selected).reloadTime;
        settings.updateMinReloadTime();
        return;
      }
    } else if (gifReloadCombo == source) {
      Object selected = gifReloadCombo.getSelectedItem();
      if (selected != null) {
        settings.gifReloadTime = ((ComboEntry) selected).reloadTime;
        settings.updateMinReloadTime();
        return;
      }
    } else if (reloadButton == source) {
      settings.reload = reloadButton.isSelected();
      return;
    } else if (filterButton == source) {
      filters.filterEnabled = filterButton.isSelected();
      return;
    } else if (sessionFilterButton == source) {
      filters.sessionEnabled = sessionFilterButton.isSelected();
      return;
    } else if (limitCombo == source) {
      // The selected item is parsed as text. For "3" the depth becomes 3, and for "-1" the setting
      // is left as it was. For non-numeric text the combo jumps back to index 0 and that entry's
      // value is used instead.
      try {
        int depth = Integer.parseInt(String.valueOf(limitCombo.getSelectedItem()));
        if (depth < 0) return;
        settings.frettDepth = depth;
        return;
      } catch (NumberFormatException nfe) {
        limitCombo.setSelectedIndex(0);
        settings.frettDepth = Integer.parseInt(String.valueOf(limitCombo.getSelectedItem()));
        return;
      }
    } else if (resetButton == source) {
      statusPanel.resetUptime();
      server.linkScheduler.resetUptime();
      statistics.reset();
      return;
    } else if (topPaneToggle == source) {
      settings.protocolBrowser = topPaneToggle.isSelected();
      layoutTextPanes();
      mainFrame.pack();
      return;
    } else if (middlePaneToggle == source) {
      settings.protocolFrett = middlePaneToggle.isSelected();
      layoutTextPanes();
      mainFrame.pack();
      return;
    } else if (bottomPaneToggle == source) {
      settings.protocolErr = bottomPaneToggle.isSelected();
      layoutTextPanes();
      mainFrame.pack();
      return;
    } else if (clearTextButton == source) {
      topTextArea.setText("");
      middleTextArea.setText("");
      bottomTextArea.setText("");
      if (browserTextArea != null) browserTextArea.setText("");
      return;
    } else if (settingsButton == source) {
      getPage(0);
      return;
    } else if (detailsButton == source) {
      settings.displayProtocol = detailsButton.isSelected();
      onResume();
      return;
    } else if (statisticsButton == source) {
      settings.displayStatistic = statisticsButton.isSelected();
      onResume();
      return;
    }
  }

  /**
   * Keeps the log frame in step with settings.clientServerFrame. It creates the frame once when
   * the flag is set and none exists, and disposes and forgets it when the flag is cleared. Any
   * other combination does nothing, so repeated calls with an unchanged flag have no effect.
   */
  public final void refresh() {
    if (settings.clientServerFrame && browserFrame == null) {
      browserFrame = new JFrame("Browser Server Head");
      browserFrame.setSize(400, 800);
      browserFrame.setLocation(0, 0);
      browserFrame.addWindowListener(new BrowserFrameCloseListener(this));
      Container pane = browserFrame.getContentPane();
      pane.setLayout(new BorderLayout());
      browserTextArea = new JTextArea(1, 1);
      JScrollPane scroller = new JScrollPane(browserTextArea);
      pane.add("Center", scroller);
      browserFrame.setVisible(true);
      browserFrame.setIconImage(ImageResources.bannerImage);
    } else if (!settings.clientServerFrame && browserFrame != null) {
      browserFrame.dispose();
      browserFrame = null;
    }
  }

  /**
   * The factories below all register this instance as the new control's action listener. The
   * combos are not built through them, so onPause adds the listener to those separately.
   */
  private final JButton createIconButton(int code) {
    return createButton(ImageResources.getIcon(code));
  }

  private final JButton createButton(Icon icon) {
    JButton button = new IconButton(icon);
    button.addActionListener(this);
    return button;
  }

  private final JCheckBox createCheckBox(int onIcon, int offIcon, boolean select) {
    return createCheckBoxWithIcons(ImageResources.getIcon(onIcon), ImageResources.getIcon(offIcon), select);
  }

  /**
   * The second icon is installed as the selected icon, so a checked box shows off and an unchecked
   * box shows on.
   */
  private final JCheckBox createCheckBoxWithIcons(Icon on, Icon off, boolean select) {
    JCheckBox checkBox = new IconCheckBox(on, select);
    checkBox.setSelectedIcon(off);
    checkBox.addActionListener(this);
    return checkBox;
  }

  private final JToggleButton createToggleButton(int iconCode, boolean select) {
    return createToggleButtonWithIcon(ImageResources.getIcon(iconCode), select);
  }

  private final JToggleButton createToggleButtonWithIcon(Icon icon, boolean select) {
    JToggleButton button = new IconToggleButton(icon, select);
    button.addActionListener(this);
    return button;
  }

  /**
   * Maps a reload time in milliseconds to its combo entry, using the index layout built in
   * onPause. For example, 0 lands on index 0, 60000 on index 2, and any value not listed on index
   * 13, the last entry. These fixed indexes fit only when WebAssistantSettings.reloadTimes has 12 entries.
   */
  private final ComboEntry entryForReloadTime(long interval) {
    int index;
    if (interval == 0) index = 0;
    else if (interval == 60000) index = 2;
    else if (interval == 300000) index = 3;
    else if (interval == 600000) index = 4;
    else if (interval == 1800000) index = 5;
    else if (interval == 3600000) index = 6;
    else if (interval == 21600000) index = 7;
    else if (interval == 43500000) index = 8;
    else if (interval == 86400000) index = 9;
    else if (interval == 604800000) index = 10;
    else if (interval == 2419200000L) index = 11;
    else index = 13;
    // With the 12-entry layout, the unlabeled slots 1 and 12 are never returned. For example,
    // 43500000 lands on slot 8.
    return intervalItems[index];
  }

  /**
   * Widgets take their initial state from the settings values at this moment; later changes reach
   * them only through refreshControls. The frame starts at size 0 by 0 at the saved position and
   * gets its real size when it is packed.
   */
  public final void onPause() {
    mainFrame = new JFrame("WebAssistant Private");
    mainFrame.setLocation(settings.windowX, settings.windowY);
    mainFrame.setSize(0, 0);
    mainFrame.setIconImage(ImageResources.bannerImage);
    mainFrame.addWindowListener(new MainWindowCloseListener(this));

    toggleIcon = ImageResources.getIcon(53);

    onlineCheckBox = createCheckBox(32, 33, settings.online);
    reloadButton = createToggleButton(19, settings.reload);
    htmlReloadLabel = new JLabel(ImageResources.getIcon(15));
    gifReloadLabel = new JLabel(ImageResources.getIcon(34));
    filterButton = createToggleButtonWithIcon(toggleIcon, filters.filterEnabled);
    sessionFilterButton = createToggleButton(54, filters.sessionEnabled);
    resetButton = createButton(new SizeLevelIcon(server.linkScheduler));
    limitLabel = new JLabel(ImageResources.getIcon(52));
    limitCombo = new IntComboBox(this, WebAssistantSettings.frettDepths);
    limitCombo.addActionListener(this);
    settingsButton = createIconButton(56);
    detailsButton = createToggleButton(35, settings.displayProtocol);
    statisticsButton = createToggleButton(36, settings.displayStatistic);
    clearTextButton = createIconButton(44);
    topPaneToggle = createToggleButton(41, settings.protocolBrowser);
    topTextArea = new JTextArea(5, 2);
    topTextArea.setForeground(successColor);
    topTextArea.setAutoscrolls(true);
    middlePaneToggle = createToggleButton(42, settings.protocolFrett);
    middleTextArea = new JTextArea(5, 2);
    middleTextArea.setForeground(slateColor);
    middleTextArea.setAutoscrolls(true);
    bottomPaneToggle = createToggleButton(43, settings.protocolErr);
    bottomTextArea = new JTextArea(5, 1);
    bottomTextArea.setForeground(errorColor);
    bottomTextArea.setAutoscrolls(true);

    topTextArea.setBorder(BorderFactory.createEmptyBorder());
    middleTextArea.setBorder(BorderFactory.createEmptyBorder());
    bottomTextArea.setBorder(BorderFactory.createEmptyBorder());

    // One UI delegate instance is shared by all toggle buttons and the online check box. Any
    // exception while installing it is swallowed, so those controls keep their default look.
    try {
      SelectColorToggleUI toggle = new SelectColorToggleUI();
      reloadButton.setUI(toggle);
      filterButton.setUI(toggle);
      sessionFilterButton.setUI(toggle);
      statisticsButton.setUI(toggle);
      detailsButton.setUI(toggle);
      topPaneToggle.setUI(toggle);
      middlePaneToggle.setUI(toggle);
      bottomPaneToggle.setUI(toggle);
      onlineCheckBox.setUI(toggle);
    } catch (Exception e) {
    }

    new RepaintTicker(this).start();

    statusPanel = new StatsPanel(server.linkScheduler);

    // entries 1 and tail are left without a label
    int tail = WebAssistantSettings.reloadTimes.length;
    // With 12 reload times, tail is 12 and the array holds 14 slots. Slot 0 gets reloadTimes[0],
    // the loop over i = 1..10 fills slots 2..11 with reloadTimes[1..10], and slot 13 gets
    // reloadTimes[11]. Each time therefore appears exactly once, and the two blank slots 1 and 12
    // act as gaps in the list.
    intervalItems = new ComboEntry[tail + 2];
    intervalItems[0] = new ComboEntry(this);
    intervalItems[0].reloadTime = WebAssistantSettings.reloadTimes[0];
    intervalItems[1] = new ComboEntry(this);
    intervalItems[1].label = null;
    for (int i = 1; i < tail - 1; i++) {
      intervalItems[i + 1] = new ComboEntry(this);
      intervalItems[i + 1].reloadTime = WebAssistantSettings.reloadTimes[i];
    }

    intervalItems[tail] = new ComboEntry(this);
    intervalItems[tail].label = null;
    intervalItems[tail + 1] = new ComboEntry(this);
    intervalItems[tail + 1].reloadTime = WebAssistantSettings.reloadTimes[tail - 1];

    // Both combos share one entry array and start on slot 0; refreshControls later selects the
    // slot that matches the current setting.
    htmlReloadCombo = new ObjectComboBox(this, intervalItems, 0);
    htmlReloadCombo.addActionListener(this);
    gifReloadCombo = new ObjectComboBox(this, intervalItems, 0);
    gifReloadCombo.addActionListener(this);

    textPanel = new JPanel();
    textPanel.setLayout(new BorderLayout());

    try {
      // The shared ToolTipManager is global, so this delay applies to every tooltip in the
      // application. A failure is ignored and the default delay is kept.
      ToolTipManager.sharedInstance().setDismissDelay(settings.toolTipDismissDelay);
    } catch (Exception e) {
    }
  }

  /**
   * Rebuilds the layout from scratch each time. It refreshes tooltips and control states, places
   * the controls in a new grid, replaces the frame's content, and adds the text panel only when
   * detail display is on and at least one pane flag is set. The frame is made resizable first and
   * packed only if it is already visible; on first display, onFinish does that packing.
   */
  public final void onResume() {
    mainFrame.setResizable(true);
    setTooltips();
    refreshControls();
    GridBagPanel panel = new GridBagPanel();
    panel.setFill(GridBagConstraints.NONE);
    panel.setAnchor(GridBagConstraints.CENTER);
    panel.setWeight(0.0);
    // row advances after the second column of a pair, so each pair shares a row. The online box
    // takes row 0, the labels row 1, the combos row 2, reset and the depth label row 3, reload and
    // the depth combo row 4, the session filter row 5, filter and settings row 6, and details and
    // statistics row 7. With details on, the pane controls take rows 8 and 9.
    int row = 0;
    panel.addSpanned(onlineCheckBox, row, 0, 1, 2);
    ++row;
    panel.setInsets(0, 3, 0, 0);
    panel.addAt(htmlReloadLabel, row, 0);
    panel.addAt(gifReloadLabel, row++, 1);

    panel.setInsets(0);
    panel.addAt(htmlReloadCombo, row, 0);
    panel.addAt(gifReloadCombo, row++, 1);

    panel.addAt(resetButton, row, 0);
    panel.addAt(limitLabel, row++, 1);

    panel.addAt(reloadButton, row, 0);
    panel.setFill(GridBagConstraints.HORIZONTAL);
    panel.setAnchor(GridBagConstraints.WEST);
    panel.addSpanned(limitCombo, row++, 1, 2, 1);
    panel.setFill(GridBagConstraints.NONE);

    panel.addAt(sessionFilterButton, row++, 0);

    panel.addAt(filterButton, row, 0);
    panel.addAt(settingsButton, row++, 1);

    panel.addAt(detailsButton, row, 0);
    panel.addAt(statisticsButton, row++, 1);

    panel.setInsets(0);
    if (settings.displayProtocol) {
      panel.addAt(topPaneToggle, row, 0);
      panel.addAt(middlePaneToggle, row++, 1);

      panel.addAt(clearTextButton, row, 0);
      panel.addAt(bottomPaneToggle, row++, 1);
    }

    panel.setFill(GridBagConstraints.BOTH);
    panel.setWeight(1, 0);

    // With statistics off but details on, an empty label takes the row the statistics panel would
    // otherwise fill.
    if (settings.displayStatistic) {
      panel.addSpanned(statusPanel, row++, 0, 1, 2);
    } else if (settings.displayProtocol) {
      panel.addSpanned(new JLabel(""), row++, 0, 1, 2);
    }

    contentPane = mainFrame.getContentPane();
    // Clearing the content first keeps repeated calls from stacking old panels on top of new ones.
    contentPane.removeAll();
    contentPane.setLayout(new BorderLayout());
    contentPane.add(panel, BorderLayout.NORTH);

    if (settings.displayProtocol && (settings.protocolBrowser || settings.protocolFrett || settings.protocolErr)) {
      layoutTextPanes();
    }

    // Packing and restoring the resize rule are left to onFinish until the frame has been shown
    // once.
    if (mainFrame.isVisible()) {
      mainFrame.pack();
      updateResizable();
    }
  }

  public final void onFinish() {
    mainFrame.pack();
    mainFrame.setVisible(true);
    updateResizable();
  }

  /**
   * The frame can be resized only while the protocol panes are enabled; otherwise its size stays
   * at the packed size.
   */
  public final void updateResizable() {
    mainFrame.setResizable(settings.displayProtocol);
  }

  /**
   * Only usable while the log frame exists, since browserTextArea is null at other times.
   */
  public final void appendLog(String text) {
    browserTextArea.append(text);
  }

  /**
   * Besides setting tooltips, this fills the combo labels at the same slots onPause assigned
   * reload times, leaving the two blank slots unlabeled. Because onResume calls it on every
   * rebuild, the labels follow whatever getReloadTimeText returns at that moment.
   */
  private final void setTooltips() {
    htmlReloadLabel.setToolTipText(TextTable.getString(406));
    gifReloadLabel.setToolTipText(TextTable.getString(297));
    resetButton.setToolTipText(TextTable.getString(538));
    limitLabel.setToolTipText(TextTable.getString(218));
    limitCombo.defaultTooltip = TextTable.getString(218);
    reloadButton.setToolTipText(TextTable.getString(391));
    filterButton.setToolTipText(TextTable.getString(244));
    sessionFilterButton.setToolTipText(TextTable.getString(116));
    settingsButton.setToolTipText(TextTable.getString(37));
    clearTextButton.setToolTipText(TextTable.getString(21));
    topPaneToggle.setToolTipText(TextTable.getString(238));
    middlePaneToggle.setToolTipText(TextTable.getString(174));
    bottomPaneToggle.setToolTipText(TextTable.getString(407));

    int tail = WebAssistantSettings.reloadTimes.length;

    intervalItems[0].label = settings.getReloadTimeText(WebAssistantSettings.reloadTimes[0]);
    for (int i = 1; i < tail - 1; i++) intervalItems[i + 1].label = settings.getReloadTimeText(WebAssistantSettings.reloadTimes[i]);
    intervalItems[tail + 1].label = settings.getReloadTimeText(WebAssistantSettings.reloadTimes[tail - 1]);

    htmlReloadCombo.defaultTooltip = TextTable.getString(406);
    gifReloadCombo.defaultTooltip = TextTable.getString(297);
  }

  /**
   * The depth controls are enabled only when both store and online are true. The combo is then set
   * to the entry whose text equals the current frettDepth.
   */
  public final void onShow() {
    boolean enabled = settings.store && settings.online;
    limitCombo.setEnabled(enabled);
    limitLabel.setEnabled(enabled);
    limitCombo.setSelectedItem(String.valueOf(settings.frettDepth));
  }

  /**
   * Covers all eight on/off combinations of the three pane flags, always stacking panes in top,
   * middle, bottom order. With no pane, the panel stays empty; with one, that area goes in a
   * scroll pane; with two, they share a vertical split; with three, the top two share a split that
   * is nested in a second split with the bottom area. Returns true only for the two- and
   * three-pane cases, where a split pane is used.
   */
  private final boolean layoutTextPanes() {
    boolean split = true;
    textPanel.removeAll();
    if (!settings.protocolBrowser && !settings.protocolFrett && !settings.protocolErr) {
      split = false;
    } else if (settings.protocolBrowser && !settings.protocolFrett && !settings.protocolErr) {
      JScrollPane scroller = new JScrollPane(topTextArea);
      scroller.setBorder(BorderFactory.createEmptyBorder());
      textPanel.add(scroller);
      split = false;
    } else if (!settings.protocolBrowser && settings.protocolFrett && !settings.protocolErr) {
      JScrollPane scroller = new JScrollPane(middleTextArea);
      scroller.setBorder(BorderFactory.createEmptyBorder());
      textPanel.add(scroller);
      split = false;
    } else if (!settings.protocolBrowser && !settings.protocolFrett && settings.protocolErr) {
      JScrollPane scroller = new JScrollPane(bottomTextArea);
      scroller.setBorder(BorderFactory.createEmptyBorder());
      textPanel.add(scroller);
      split = false;
    } else if (settings.protocolBrowser && settings.protocolFrett && !settings.protocolErr) {
      JScrollPane scroller1 = new JScrollPane(topTextArea);
      scroller1.setBorder(BorderFactory.createEmptyBorder());
      JScrollPane scroller2 = new JScrollPane(middleTextArea);
      scroller2.setBorder(BorderFactory.createEmptyBorder());
      JSplitPane splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, scroller1, scroller2);
      splitter.setBorder(BorderFactory.createEmptyBorder());
      splitter.setDividerSize(7);
      splitter.setOneTouchExpandable(true);
      textPanel.add(splitter);
    } else if (settings.protocolBrowser && !settings.protocolFrett && settings.protocolErr) {
      JScrollPane scroller1 = new JScrollPane(topTextArea);
      scroller1.setBorder(BorderFactory.createEmptyBorder());
      JScrollPane scroller2 = new JScrollPane(bottomTextArea);
      scroller2.setBorder(BorderFactory.createEmptyBorder());
      JSplitPane splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, scroller1, scroller2);
      splitter.setBorder(BorderFactory.createEmptyBorder());
      splitter.setDividerSize(7);
      splitter.setOneTouchExpandable(true);
      textPanel.add(splitter);
    } else if (!settings.protocolBrowser && settings.protocolFrett && settings.protocolErr) {
      JScrollPane scroller1 = new JScrollPane(middleTextArea);
      scroller1.setBorder(BorderFactory.createEmptyBorder());
      JScrollPane scroller2 = new JScrollPane(bottomTextArea);
      scroller2.setBorder(BorderFactory.createEmptyBorder());
      JSplitPane splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, scroller1, scroller2);
      splitter.setBorder(BorderFactory.createEmptyBorder());
      splitter.setDividerSize(7);
      splitter.setOneTouchExpandable(true);
      textPanel.add(splitter);
    } else if (settings.protocolBrowser && settings.protocolFrett && settings.protocolErr) {
      JScrollPane scroller1 = new JScrollPane(topTextArea);
      scroller1.setBorder(BorderFactory.createEmptyBorder());
      JScrollPane scroller2 = new JScrollPane(middleTextArea);
      scroller2.setBorder(BorderFactory.createEmptyBorder());
      JScrollPane scroller3 = new JScrollPane(bottomTextArea);
      scroller3.setBorder(BorderFactory.createEmptyBorder());
      JSplitPane splitter1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, scroller1, scroller2);
      splitter1.setBorder(BorderFactory.createEmptyBorder());
      splitter1.setDividerSize(7);
      splitter1.setOneTouchExpandable(true);
      JSplitPane splitter2 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, splitter1, scroller3);
      splitter2.setBorder(BorderFactory.createEmptyBorder());
      splitter2.setDividerSize(7);
      splitter2.setOneTouchExpandable(true);
      textPanel.add(splitter2);
    }
    // Adding the same panel again moves it rather than duplicating it, because AWT first removes a
    // component from its current parent. The panel is added even when empty, so the center region
    // is always occupied.
    textPanel.invalidate();
    textPanel.validate();
    contentPane.add(textPanel, BorderLayout.CENTER);
    return split;
  }

  /**
   * Pushes the current settings and filters into every control and tooltip, then updates the depth
   * controls through onShow. The reload labels and combos are disabled while offline, whereas the
   * reload toggle is always enabled.
   */
  public final void refreshControls() {
    onlineCheckBox.setSelected(settings.online);
    onlineCheckBox.setToolTipText(TextTable.getString(settings.online ? 485 : 318));
    htmlReloadLabel.setEnabled(settings.online);
    htmlReloadCombo.setSelectedItem(entryForReloadTime(settings.htmlReloadTime));
    htmlReloadCombo.setEnabled(settings.online);
    gifReloadLabel.setEnabled(settings.online);
    gifReloadCombo.setSelectedItem(entryForReloadTime(settings.gifReloadTime));
    gifReloadCombo.setEnabled(settings.online);
    reloadButton.setEnabled(true);
    reloadButton.setSelected(settings.reload);
    sessionFilterButton.setSelected(filters.sessionEnabled);
    filterButton.setSelected(filters.filterEnabled);
    detailsButton.setToolTipText(TextTable.getString(settings.displayProtocol ? 56 : 382));
    statisticsButton.setToolTipText(TextTable.getString(settings.displayStatistic ? 449 : 454));
    topPaneToggle.setSelected(settings.protocolBrowser);
    middlePaneToggle.setSelected(settings.protocolFrett);
    bottomPaneToggle.setSelected(settings.protocolErr);
    onShow();
  }

  /**
   * The dialog is created once and reused afterwards; an existing one is only brought to the
   * front. Its UI is rebuilt and the tab selected only while it is hidden, so an open dialog keeps
   * its current tab.
   */
  public final Step getPage(int pageIndex) {
    if (settingsDialog == null) {
      settingsDialog = new SettingsDialog(mainFrame, server);
    } else {
      settingsDialog.toFront();
    }
    if (!settingsDialog.isVisible()) {
      settingsDialog.buildUi(mainFrame.getLocation().x + 30);
      settingsDialog.selectTab(pageIndex);
    }
    return settingsDialog;
  }
}
