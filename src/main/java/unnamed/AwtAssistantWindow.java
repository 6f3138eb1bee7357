/*
 * Builds and drives a small AWT control window: onPause creates the frame and every control, with
 * this object as their listener, onResume lays them out according to the protocol and statistic
 * display flags, and onFinish packs and shows the result. User events come back through
 * itemStateChanged and actionPerformed, which write control states into the shared settings and
 * filters objects and then re-sync or rebuild the view. updateControls pushes those values back
 * into the controls. showNotice, showError and showStatus append lines to the three colored log
 * areas only when the matching flags are on. onPause must run before the layout, event and log
 * methods, because the frame and controls are created there.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class AwtAssistantWindow extends WizardPage implements ActionListener, ItemListener {

    public final void actionPerformed(ActionEvent event) {
        Object object = event.getSource();
        // The close button resets both uptime counters and the statistics, then minimizes the
        // frame rather than closing it.
        if (closeButton == object) {
            statusPanel.resetUptime();
            server.linkScheduler.resetUptime();
            statistics.reset();
            frame.setState(Frame.ICONIFIED);
            return;
        } else if (clearButton == object) {
            browserLogArea.setText("");
            preloadLogArea.setText("");
            errorLogArea.setText("");
            // logArea exists only after refresh has opened the server frame, so it is cleared only
            // when set.
            if (logArea != null) {
                logArea.setText("");
            }
        } else if (settingsButton == object) {
            // The returned dialog is not needed here; getPage both creates and shows it.
            getPage(0);
        }
    }

    public final void onShow() {
        // The depth choice is enabled only when both store and online are set. Its label follows
        // online alone.
        depthChoice.setEnabled(settings.store && settings.online);
    }

    public final void appendLog(String s) {
        // Writes to the server-frame text area, which refresh assigns; this call needs refresh to
        // have opened that frame first.
        logArea.append(s);
    }

    public final void showStatus(String s) {
        // Both the overall protocol display and its own flag must be on, so hidden log areas never
        // collect text.
        if ((settings.displayProtocol) && settings.protocolErr) {
            errorLogArea.append(s + '\n');
        }
    }

    public final void showError(String s) {
        if ((settings.displayProtocol) && settings.protocolFrett) {
            preloadLogArea.append(s + '\n');
        }
    }

    public final void itemStateChanged(ItemEvent itemevent) {
        Object obj = itemevent.getSource();
        if (onlineCheckBox == obj) {
            settings.online = onlineCheckBox.getState();
            settings.updateLocalLinkEnabled();
            updateControls();
        } else if (htmlReloadChoice == obj) {
            // Index i of the choice maps to reloadTimes[i], because updateLabels fills the items
            // in array order; picking the third entry stores reloadTimes[2].
            settings.htmlReloadTime = WebAssistantSettings.reloadTimes[htmlReloadChoice.getSelectedIndex()];
            settings.updateMinReloadTime();
        }
        // A new if chain starts here, but each control is a distinct object, so at most one branch
        // across both chains runs per event.
        if (gifReloadChoice == obj) {
            settings.gifReloadTime = WebAssistantSettings.reloadTimes[gifReloadChoice.getSelectedIndex()];
            settings.updateMinReloadTime();
        } else if (reloadCheckBox == obj) {
            settings.reload = reloadCheckBox.getState();
        } else if (filterCheckBox == obj) {
            filters.filterEnabled = filterCheckBox.getState();
        } else if (sessionCheckBox == obj) {
            filters.sessionEnabled = sessionCheckBox.getState();
        } else if (depthChoice == obj) {
            try {
                // Items come from String.valueOf on the depth array, so parsing normally succeeds;
                // if it fails, frettDepth keeps its old value.
                settings.frettDepth = Integer.parseInt(depthChoice.getSelectedItem());
            } catch (NumberFormatException numberformatexception) {
            }
        } else if (browserLogCheckBox == obj) {
            settings.protocolBrowser = browserLogCheckBox.getState();
            // Toggling a log area only changes the stacked content panel, so the top grid is left
            // as it is and the frame is packed to fit.
            updateContentPanel();
            frame.pack();
        } else if (preloadLogCheckBox == obj) {
            settings.protocolFrett = preloadLogCheckBox.getState();
            updateContentPanel();
            frame.pack();
        } else if (errorLogCheckBox == obj) {
            settings.protocolErr = errorLogCheckBox.getState();
            updateContentPanel();
            frame.pack();
        } else if (protocolCheckBox == obj) {
            settings.displayProtocol = protocolCheckBox.getState();
            // The whole layout changes here, so the frame is made resizable while onResume
            // rebuilds it, then stays resizable only while logs are shown.
            frame.setResizable(true);
            onResume();
            frame.setResizable(settings.displayProtocol);
        } else if (statisticCheckBox == obj) {
            settings.displayStatistic = statisticCheckBox.getState();
            frame.setResizable(true);
            onResume();
            frame.setResizable(settings.displayProtocol);
        }
    }

    public final void onPause() {
        // Each call makes a new Frame and new controls, replacing any held in the fields.
        frame = new Frame("WebAssistant Private");
        frame.setLocation(settings.windowX, settings.windowY);
        frame.setSize(settings.windowWidth, settings.windowHeight);
        frame.addWindowListener(new ExitOnCloseListener(this));
        frame.setIconImage(ImageResources.bannerImage);
        onlineCheckBox = new Checkbox();
        onlineCheckBox.addItemListener(this);
        // AWT setState does not fire item events, so this does not write back into settings.
        onlineCheckBox.setState(settings.online);
        htmlReloadLabel = new Label();
        htmlReloadChoice = new Choice();
        htmlReloadChoice.addItemListener(this);
        gifReloadLabel = new Label();
        gifReloadChoice = new Choice();
        gifReloadChoice.addItemListener(this);
        reloadCheckBox = new Checkbox();
        reloadCheckBox.addItemListener(this);
        bookButton = new Button("book");
        bookButton.setEnabled(false);
        filterCheckBox = new Checkbox();
        filterCheckBox.addItemListener(this);
        sessionCheckBox = new Checkbox();
        sessionCheckBox.addItemListener(this);
        depthLabel = new Label();
        depthChoice = new Choice();
        // The depth choice is filled once here, while the reload choices are refilled on every
        // updateLabels call.
        for (int i = 0; i < WebAssistantSettings.frettDepths.length; i++) {
            depthChoice.addItem(String.valueOf(WebAssistantSettings.frettDepths[i]));
        }
        depthChoice.addItemListener(this);
        statusPanel = new CompactStatsPanel(server.linkScheduler);
        closeButton = new Button();
        closeButton.addActionListener(this);
        settingsButton = new Button();
        settingsButton.addActionListener(this);
        clearButton = new Button();
        clearButton.addActionListener(this);
        browserLogCheckBox = new Checkbox("", false);
        browserLogCheckBox.addItemListener(this);
        browserLogCheckBox.setBackground(WizardPage.successColor);
        browserLogArea = new TextArea(5, 2);
        browserLogArea.setForeground(WizardPage.successColor);
        // Two of the log checkboxes get their text at construction; updateLabels sets it again,
        // and the browser one gets its text only there.
        preloadLogCheckBox = new Checkbox(TextTable.getString(392), false);
        preloadLogCheckBox.addItemListener(this);
        preloadLogCheckBox.setBackground(WizardPage.slateColor);
        preloadLogArea = new TextArea(5, 2);
        preloadLogArea.setForeground(WizardPage.slateColor);
        errorLogCheckBox = new Checkbox(TextTable.getString(212), false);
        errorLogCheckBox.addItemListener(this);
        errorLogCheckBox.setBackground(WizardPage.errorColor);
        errorLogArea = new TextArea(5, 1);
        errorLogArea.setForeground(WizardPage.errorColor);
        protocolCheckBox = new Checkbox("", settings.displayProtocol);
        protocolCheckBox.addItemListener(this);
        statisticCheckBox = new Checkbox("", settings.displayStatistic);
        statisticCheckBox.addItemListener(this);
        contentPanel = new Panel();
        // GridLayout with zero rows and one column stacks whichever log areas are added vertically
        // at equal height.
        contentPanel.setLayout(new GridLayout(0, 1));
    }

    public final void onResume() {
        // updateLabels empties and refills the reload choices, so updateControls must run after it
        // to reselect the stored values.
        updateLabels();
        updateControls();
        GridPanel gridpanel;
        (gridpanel = new GridPanel()).setInsets(0);
        gridpanel.setFill(1);
        gridpanel.setAnchor(10);
        gridpanel.setWeight(0.0);
        int i = 0;
        GridPanel gridpanel1;
        gridpanel.placeAt(onlineCheckBox, i, 0);
        // Each pair of controls shares the index i, which advances only on the second placement,
        // so the pair lands side by side.
        gridpanel.placeAt(reloadCheckBox, i++, 1);
        gridpanel.setFill(0);
        gridpanel.setAnchor(13);
        gridpanel.placeAt(htmlReloadLabel, i, 0);
        gridpanel.placeAt(gifReloadLabel, i++, 1);
        gridpanel.setAnchor(17);
        gridpanel.placeAt(htmlReloadChoice, i, 0);
        gridpanel.placeAt(gifReloadChoice, i++, 1);
        gridpanel.setFill(1);
        (gridpanel1 = new GridPanel()).setWeights(1.0, 0.0);
        gridpanel1.setInsets(0, 5);
        gridpanel1.placeAt(sessionCheckBox, 0, 0);
        gridpanel1.placeAt(filterCheckBox, 1, 0);
        gridpanel.setFill(0);
        gridpanel.setAnchor(10);
        // The session and filter boxes are nested in their own panel and take one cell of the
        // outer grid.
        gridpanel.placeAt(gridpanel1, i, 0);
        GridPanel gridpanel2;
        (gridpanel2 = new GridPanel()).setWeight(0.0);
        gridpanel2.setFill(0);
        gridpanel2.setAnchor(17);
        gridpanel2.placeAt(closeButton, 0, 0);
        gridpanel2.placeAt(depthLabel, 1, 0);
        gridpanel2.placeAt(depthChoice, 2, 0);
        gridpanel.placeAt(gridpanel2, i++, 1);
        gridpanel.placeAt(settingsButton, i, 0);
        GridPanel gridpanel3;
        (gridpanel3 = new GridPanel()).setInsets(0, 5);
        gridpanel3.placeAt(protocolCheckBox, 0, 0);
        gridpanel3.placeAt(statisticCheckBox, 1, 0);
        gridpanel.setFill(0);
        gridpanel.setAnchor(10);
        gridpanel.placeAt(gridpanel3, i++, 1);
        gridpanel.setFill(1);
        // The log checkboxes and the clear button take two extra index steps only while protocol
        // display is on.
        if (settings.displayProtocol) {
            gridpanel.placeAt(browserLogCheckBox, i, 0);
            gridpanel.placeAt(preloadLogCheckBox, i++, 1);
            gridpanel.placeAt(clearButton, i, 0);
            gridpanel.placeAt(errorLogCheckBox, i++, 1);
        }
        gridpanel.setWeights(1.0, 0.0);
        if (settings.displayStatistic) {
            // The statistics panel spans two cells; with statistics hidden, an empty label fills
            // the span when logs are shown.
            gridpanel.placeAt(statusPanel, i, 0, 1, 2);
        } else if (settings.displayProtocol) {
            gridpanel.placeAt(new Label(""), i, 0, 1, 2);
        }
        // removeAll drops the previous grid and content panel, so repeated calls do not stack
        // layouts.
        frame.removeAll();
        frame.setLayout(new BorderLayout());
        frame.add(gridpanel, "North");
        if (settings.displayProtocol) {
            updateContentPanel();
        }
        // Packing happens only once the frame is visible; onFinish packs on its own before showing
        // it.
        if (frame.isVisible()) {
            frame.pack();
        }
    }

    public final void onFinish() {
        // The frame is briefly resizable so the first pack can size it freely.
        frame.setResizable(true);
        onResume();
        frame.pack();
        frame.setVisible(true);
        // Called again after the frame is shown, so each control reflects the current settings.
        updateControls();
        frame.setResizable(settings.displayProtocol);
    }

    private final void updateLabels() {
        onlineCheckBox.setLabel("Online");
        htmlReloadLabel.setText(TextTable.getString(320));
        // Removing all items first keeps the list from growing by one full set per call.
        htmlReloadChoice.removeAll();
        for (int i = 0; i < WebAssistantSettings.reloadTimes.length; i++) {
            htmlReloadChoice.addItem(settings.getReloadTimeText(WebAssistantSettings.reloadTimes[i]));
        }
        gifReloadLabel.setText(TextTable.getString(344));
        gifReloadChoice.removeAll();
        for (int j = 0; j < WebAssistantSettings.reloadTimes.length; j++) {
            gifReloadChoice.addItem(settings.getReloadTimeText(WebAssistantSettings.reloadTimes[j]));
        }
        closeButton.setLabel(TextTable.getString(100));
        depthLabel.setText(TextTable.getString(373));
        filterCheckBox.setLabel(TextTable.getString(27));
        sessionCheckBox.setLabel(TextTable.getString(537));
        reloadCheckBox.setLabel(TextTable.getString(258));
        settingsButton.setLabel(TextTable.getString(109));
        protocolCheckBox.setLabel(TextTable.getString(133));
        statisticCheckBox.setLabel(TextTable.getString(483));
        clearButton.setLabel(TextTable.getString(451));
        browserLogCheckBox.setLabel(TextTable.getString(471));
        preloadLogCheckBox.setLabel(TextTable.getString(392));
        errorLogCheckBox.setLabel(TextTable.getString(212));
    }

    private final void updateContentPanel() {
        // Rebuilt from the three flags each time; with all on, the order is browser, preload, then
        // error log.
        contentPanel.removeAll();
        if (settings.protocolBrowser) {
            contentPanel.add(browserLogArea);
        }
        if (settings.protocolFrett) {
            contentPanel.add(preloadLogArea);
        }
        if (settings.protocolErr) {
            contentPanel.add(errorLogArea);
        }
        // contentPanel is added at Center even when it is empty, so the frame region always holds
        // it.
        frame.add(contentPanel, "Center");
        if (frame.isVisible()) {
            frame.pack();
        }
    }

    private final void updateControls() {
        htmlReloadLabel.setEnabled(settings.online);
        htmlReloadChoice.setEnabled(settings.online);
        // Selection is by display text, so it relies on getReloadTimeText giving the same string
        // that updateLabels put in the list.
        htmlReloadChoice.select(settings.getReloadTimeText(settings.htmlReloadTime));
        gifReloadLabel.setEnabled(settings.online);
        gifReloadChoice.setEnabled(settings.online);
        gifReloadChoice.select(settings.getReloadTimeText(settings.gifReloadTime));
        reloadCheckBox.setEnabled(settings.online);
        // AWT setState and select do not fire item events, so syncing here does not loop back into
        // itemStateChanged.
        reloadCheckBox.setState(settings.reload);
        sessionCheckBox.setState(filters.sessionEnabled);
        filterCheckBox.setState(filters.filterEnabled);
        depthLabel.setEnabled(settings.online);
        depthChoice.select(String.valueOf(settings.frettDepth));
        browserLogCheckBox.setState(settings.protocolBrowser);
        preloadLogCheckBox.setState(settings.protocolFrett);
        errorLogCheckBox.setState(settings.protocolErr);
        // Reapplies the depth choice enablement after online may have changed.
        onShow();
    }

    public final void showNotice(String s) {
        if ((settings.displayProtocol) && settings.protocolBrowser) {
            browserLogArea.append(s + '\n');
        }
    }

    public final void refresh() {
        // Creates the server frame once when the flag is set and disposes of it when the flag is
        // cleared; in the other two states nothing changes.
        if (settings.clientServerFrame && serverFrame == null) {
            serverFrame = new Frame("Browser Server Head");
            serverFrame.setSize(400, 800);
            serverFrame.setLocation(0, 0);
            serverFrame.addWindowListener(new BrowserWindowCloseListener(this));
            serverFrame.setLayout(new BorderLayout());
            // logArea is assigned inline here and is the target of appendLog and of the clear
            // button.
            serverFrame.add("Center", logArea = new TextArea(1, 1));
            serverFrame.setVisible(true);
            serverFrame.setIconImage(ImageResources.bannerImage);
        } else if (!settings.clientServerFrame && serverFrame != null) {
            serverFrame.dispose();
            serverFrame = null;
        }
    }

    public final Step getPage(int pageToDisplay) {
        // The dialog is created once, owned by the main frame, and reused on later calls.
        if (settingsDialog == null) {
            settingsDialog = new AwtSettingsDialog(frame, server);
        }
        // A dialog that is already showing keeps its current section; only a hidden one is rebuilt
        // and moved to the requested section.
        if (!settingsDialog.isVisible()) {
            settingsDialog.buildControls();
			settingsDialog.showSection(pageToDisplay);
        }
		return settingsDialog;
    }

    public CompactStatsPanel statusPanel;

    /**
     * Non-null only while the separate server frame is open; refresh creates and disposes of it.
     */
    public Frame serverFrame = null;

    /**
     * Null until onPause creates it, and replaced on each onPause call.
     */
    public Frame frame = null;

    /**
     * Stays null until refresh first opens the server frame.
     */
    public TextArea logArea;

    public Checkbox onlineCheckBox;

    public Label htmlReloadLabel;

    public Label gifReloadLabel;

    public Choice htmlReloadChoice;

    public Choice gifReloadChoice;

    public Checkbox reloadCheckBox;

    public Button bookButton;

    public Checkbox filterCheckBox;

    public Checkbox sessionCheckBox;

    public Button closeButton;

    public Label depthLabel;

    /**
     * Enabled only when both store and online are set, as onShow decides; its label follows online
     * alone.
     */
    public Choice depthChoice;

    public Button settingsButton;

    public Checkbox protocolCheckBox;

    public Checkbox statisticCheckBox;

    public Button clearButton;

    public Checkbox browserLogCheckBox;

    public Checkbox preloadLogCheckBox;

    public Checkbox errorLogCheckBox;

    public TextArea browserLogArea;

    public TextArea preloadLogArea;

    public TextArea errorLogArea;

    /**
     * Holds the enabled log areas and sits in the frame's Center region.
     */
    public Panel contentPanel;

    /**
     * Created on the first getPage call and kept for reuse afterward.
     */
    public AwtSettingsDialog settingsDialog = null;
}
