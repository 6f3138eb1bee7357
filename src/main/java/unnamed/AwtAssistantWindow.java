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
        // The close button minimizes the window instead of closing it, after zeroing the three
        // uptime counters.
        if (closeButton == object) {
            statusPanel.resetUptime();
            installer.linkScheduler.resetUptime();
            statusBar.reset();
            frame.setState(Frame.ICONIFIED);
            return;
        } else if (clearButton == object) {
            textArea.setText("");
            detailArea.setText("");
            infoArea.setText("");
            // logArea stays null until refresh opens the server frame.
            if (logArea != null) {
                logArea.setText("");
            }
        } else if (settingsButton == object) {
            // The returned dialog is not needed here. The call only opens it on section 0.
            getPage(0);
        }
    }

    public final void onShow() {
        // The delay choice is enabled only when both store and online are set. Its label follows
        // online alone.
        boolean flag = settings.store && settings.online;
        delayChoice.setEnabled(flag);
    }

    /**
     * Requires logArea, which refresh creates only when clientServerFrame is set.
     */
    public final void appendLog(String s) {
        logArea.append(s);
    }

    /**
     * Messages are dropped, not buffered, while their area is hidden.
     */
    public final void showStatus(String s) {
        if ((settings.displayProtocol) && settings.protocolErr) {
            infoArea.append(s + '\n');
        }
    }

    public final void showError(String s) {
        if ((settings.displayProtocol) && settings.protocolFrett) {
            detailArea.append(s + '\n');
        }
    }

    public final void itemStateChanged(ItemEvent itemevent) {
        Object obj = itemevent.getSource();
        if (onlineCheckBox == obj) {
            settings.online = onlineCheckBox.getState();
            settings.updateLocalLinkEnabled();
            updateControls();
        } else if (primaryChoice == obj) {
            // The selected index lines up with reloadTimes because updateLabels fills both choices
            // from that array in the same order.
            settings.htmlReloadTime = WebAssistantSettings.reloadTimes[primaryChoice.getSelectedIndex()];
            settings.updateMinReloadTime();
        }
        // This is a separate if chain rather than an else-if, so it runs even after a branch above
        // has matched. Only one branch can match because each event has a single source.
        if (secondaryChoice == obj) {
            settings.gifReloadTime = WebAssistantSettings.reloadTimes[secondaryChoice.getSelectedIndex()];
            settings.updateMinReloadTime();
        } else if (autoCheckBox == obj) {
            settings.reload = autoCheckBox.getState();
        } else if (flagCheckBox == obj) {
            progressModel.filterEnabled = flagCheckBox.getState();
        } else if (flagCheckBox2 == obj) {
            progressModel.sessionEnabled = flagCheckBox2.getState();
        } else if (delayChoice == obj) {
            // Items come from frettDepths, so parsing should succeed. If it fails, frettDepth
            // keeps its previous value.
            try {
                settings.frettDepth = Integer.parseInt(delayChoice.getSelectedItem());
            } catch (NumberFormatException numberformatexception) {
            }
        } else if (textCheckBox == obj) {
            settings.protocolBrowser = textCheckBox.getState();
            updateContentPanel();
            frame.pack();
        } else if (sideCheckBox == obj) {
            settings.protocolFrett = sideCheckBox.getState();
            updateContentPanel();
            frame.pack();
        } else if (logCheckBox == obj) {
            settings.protocolErr = logCheckBox.getState();
            updateContentPanel();
            frame.pack();
        } else if (resizableCheckBox == obj) {
            settings.displayProtocol = resizableCheckBox.getState();
            // Resizing is allowed while the layout is rebuilt. Afterwards the frame stays
            // resizable only while the protocol areas are shown.
            frame.setResizable(true);
            onResume();
            frame.setResizable(settings.displayProtocol);
        } else if (stickyCheckBox == obj) {
            settings.displayStatistic = stickyCheckBox.getState();
            // Resizability follows displayProtocol here too, not displayStatistic.
            frame.setResizable(true);
            onResume();
            frame.setResizable(settings.displayProtocol);
        }
    }

    /**
     * Creates every control and the frame. This must run before onResume, onFinish or any listener
     * callback, since those dereference these fields.
     */
    public final void onPause() {
        frame = new Frame("WebAssistant Private");
        frame.setLocation(settings.windowX, settings.windowY);
        frame.setSize(settings.windowWidth, settings.windowHeight);
        frame.addWindowListener(new ExitOnCloseListener(this));
        frame.setIconImage(ImageResources.bannerImage);
        onlineCheckBox = new Checkbox();
        onlineCheckBox.addItemListener(this);
        onlineCheckBox.setState(settings.online);
        primaryLabel = new Label();
        primaryChoice = new Choice();
        primaryChoice.addItemListener(this);
        secondaryLabel = new Label();
        secondaryChoice = new Choice();
        secondaryChoice.addItemListener(this);
        autoCheckBox = new Checkbox();
        autoCheckBox.addItemListener(this);
        bookButton = new Button("book");
        bookButton.setEnabled(false);
        flagCheckBox = new Checkbox();
        flagCheckBox.addItemListener(this);
        flagCheckBox2 = new Checkbox();
        flagCheckBox2.addItemListener(this);
        delayLabel = new Label();
        delayChoice = new Choice();
        // The delay choice is filled once here, while the reload choices are refilled on every
        // updateLabels call.
        for (int i = 0; i < WebAssistantSettings.frettDepths.length; i++) {
            delayChoice.addItem(String.valueOf(WebAssistantSettings.frettDepths[i]));
        }
        delayChoice.addItemListener(this);
        statusPanel = new CompactStatsPanel(installer.linkScheduler);
        closeButton = new Button();
        closeButton.addActionListener(this);
        settingsButton = new Button();
        settingsButton.addActionListener(this);
        clearButton = new Button();
        clearButton.addActionListener(this);
        textCheckBox = new Checkbox("", false);
        textCheckBox.addItemListener(this);
        textCheckBox.setBackground(WizardPage.successColor);
        textArea = new TextArea(5, 2);
        textArea.setForeground(WizardPage.successColor);
        sideCheckBox = new Checkbox(TextTable.getString(392), false);
        sideCheckBox.addItemListener(this);
        sideCheckBox.setBackground(WizardPage.slateColor);
        detailArea = new TextArea(5, 2);
        detailArea.setForeground(WizardPage.slateColor);
        logCheckBox = new Checkbox(TextTable.getString(212), false);
        logCheckBox.addItemListener(this);
        logCheckBox.setBackground(WizardPage.errorColor);
        infoArea = new TextArea(5, 1);
        infoArea.setForeground(WizardPage.errorColor);
        // These two boxes take their state from settings now. The other boxes get theirs later
        // from updateControls.
        resizableCheckBox = new Checkbox("", settings.displayProtocol);
        resizableCheckBox.addItemListener(this);
        stickyCheckBox = new Checkbox("", settings.displayStatistic);
        stickyCheckBox.addItemListener(this);
        contentPanel = new Panel();
        contentPanel.setLayout(new GridLayout(0, 1));
    }

    /**
     * Rebuilds the whole layout from the current display flags. It can be called repeatedly.
     */
    public final void onResume() {
        updateLabels();
        updateControls();
        GridPanel gridpanel;
        (gridpanel = new GridPanel()).setInsets(0);
        gridpanel.setFill(1);
        gridpanel.setAnchor(10);
        gridpanel.setWeight(0.0);
        // i advances only after the second cell of each pair, so both cells of a pair share the
        // same first index.
        int i = 0;
        GridPanel gridpanel1;
        gridpanel.placeAt(onlineCheckBox, i, 0);
        gridpanel.placeAt(autoCheckBox, i++, 1);
        gridpanel.setFill(0);
        gridpanel.setAnchor(13);
        gridpanel.placeAt(primaryLabel, i, 0);
        gridpanel.placeAt(secondaryLabel, i++, 1);
        gridpanel.setAnchor(17);
        gridpanel.placeAt(primaryChoice, i, 0);
        gridpanel.placeAt(secondaryChoice, i++, 1);
        gridpanel.setFill(1);
        (gridpanel1 = new GridPanel()).setWeights(1.0, 0.0);
        gridpanel1.setInsets(0, 5);
        gridpanel1.placeAt(flagCheckBox2, 0, 0);
        gridpanel1.placeAt(flagCheckBox, 1, 0);
        gridpanel.setFill(0);
        gridpanel.setAnchor(10);
        gridpanel.placeAt(gridpanel1, i, 0);
        GridPanel gridpanel2;
        (gridpanel2 = new GridPanel()).setWeight(0.0);
        gridpanel2.setFill(0);
        gridpanel2.setAnchor(17);
        gridpanel2.placeAt(closeButton, 0, 0);
        gridpanel2.placeAt(delayLabel, 1, 0);
        gridpanel2.placeAt(delayChoice, 2, 0);
        gridpanel.placeAt(gridpanel2, i++, 1);
        gridpanel.placeAt(settingsButton, i, 0);
        GridPanel gridpanel3;
        (gridpanel3 = new GridPanel()).setInsets(0, 5);
        gridpanel3.placeAt(resizableCheckBox, 0, 0);
        gridpanel3.placeAt(stickyCheckBox, 1, 0);
        gridpanel.setFill(0);
        gridpanel.setAnchor(10);
        gridpanel.placeAt(gridpanel3, i++, 1);
        gridpanel.setFill(1);
        if (settings.displayProtocol) {
            gridpanel.placeAt(textCheckBox, i, 0);
            gridpanel.placeAt(sideCheckBox, i++, 1);
            gridpanel.placeAt(clearButton, i, 0);
            gridpanel.placeAt(logCheckBox, i++, 1);
        }
        gridpanel.setWeights(1.0, 0.0);
        // The spanning cell gets an empty label when statistics are hidden but protocols are
        // shown.
        if (settings.displayStatistic) {
            gridpanel.placeAt(statusPanel, i, 0, 1, 2);
        } else if (settings.displayProtocol) {
            gridpanel.placeAt(new Label(""), i, 0, 1, 2);
        }
        // The old children are cleared so repeated rebuilds do not stack duplicate panels.
        frame.removeAll();
        frame.setLayout(new BorderLayout());
        frame.add(gridpanel, "North");
        if (settings.displayProtocol) {
            updateContentPanel();
        }
        // Packing waits until the frame is visible. onFinish packs explicitly before showing it.
        if (frame.isVisible()) {
            frame.pack();
        }
    }

    /**
     * Order matters. The frame is built and packed while resizable, then shown, then resizing is
     * restricted.
     */
    public final void onFinish() {
        frame.setResizable(true);
        onResume();
        frame.pack();
        frame.setVisible(true);
        updateControls();
        frame.setResizable(settings.displayProtocol);
    }

    private final void updateLabels() {
        onlineCheckBox.setLabel("Online");
        primaryLabel.setText(TextTable.getString(320));
        // The choices are emptied first so that refreshing the labels does not append duplicate
        // entries.
        primaryChoice.removeAll();
        for (int i = 0; i < WebAssistantSettings.reloadTimes.length; i++) {
            primaryChoice.addItem(settings.getReloadTimeText(WebAssistantSettings.reloadTimes[i]));
        }
        secondaryLabel.setText(TextTable.getString(344));
        secondaryChoice.removeAll();
        for (int j = 0; j < WebAssistantSettings.reloadTimes.length; j++) {
            secondaryChoice.addItem(settings.getReloadTimeText(WebAssistantSettings.reloadTimes[j]));
        }
        closeButton.setLabel(TextTable.getString(100));
        delayLabel.setText(TextTable.getString(373));
        flagCheckBox.setLabel(TextTable.getString(27));
        flagCheckBox2.setLabel(TextTable.getString(537));
        autoCheckBox.setLabel(TextTable.getString(258));
        settingsButton.setLabel(TextTable.getString(109));
        resizableCheckBox.setLabel(TextTable.getString(133));
        stickyCheckBox.setLabel(TextTable.getString(483));
        clearButton.setLabel(TextTable.getString(451));
        textCheckBox.setLabel(TextTable.getString(471));
        sideCheckBox.setLabel(TextTable.getString(392));
        logCheckBox.setLabel(TextTable.getString(212));
    }

    /**
     * GridLayout(0, 1) stacks the enabled areas in a single column. With all three flags off, the
     * panel is empty.
     */
    private final void updateContentPanel() {
        contentPanel.removeAll();
        if (settings.protocolBrowser) {
            contentPanel.add(textArea);
        }
        if (settings.protocolFrett) {
            contentPanel.add(detailArea);
        }
        if (settings.protocolErr) {
            contentPanel.add(infoArea);
        }
        // BorderLayout keeps one component per region, so re-adding replaces whatever held Center
        // before.
        frame.add(contentPanel, "Center");
        if (frame.isVisible()) {
            frame.pack();
        }
    }

    private final void updateControls() {
        primaryLabel.setEnabled(settings.online);
        primaryChoice.setEnabled(settings.online);
        // Selection is by display text. If two reload times give the same text, the first matching
        // item is selected.
        primaryChoice.select(settings.getReloadTimeText(settings.htmlReloadTime));
        secondaryLabel.setEnabled(settings.online);
        secondaryChoice.setEnabled(settings.online);
        secondaryChoice.select(settings.getReloadTimeText(settings.gifReloadTime));
        autoCheckBox.setEnabled(settings.online);
        autoCheckBox.setState(settings.reload);
        flagCheckBox2.setState(progressModel.sessionEnabled);
        flagCheckBox.setState(progressModel.filterEnabled);
        delayLabel.setEnabled(settings.online);
        delayChoice.select(String.valueOf(settings.frettDepth));
        textCheckBox.setState(settings.protocolBrowser);
        sideCheckBox.setState(settings.protocolFrett);
        logCheckBox.setState(settings.protocolErr);
        // Reapplies the delay choice enablement after online may have changed.
        onShow();
    }

    public final void showNotice(String s) {
        if ((settings.displayProtocol) && settings.protocolBrowser) {
            textArea.append(s + '\n');
        }
    }

    public final void refresh() {
        // At most one server frame exists. Toggling clientServerFrame opens it or disposes it on
        // the next call.
        if (settings.clientServerFrame && serverFrame == null) {
            serverFrame = new Frame("Browser Server Head");
            serverFrame.setSize(400, 800);
            serverFrame.setLocation(0, 0);
            serverFrame.addWindowListener(new BrowserWindowCloseListener(this));
            serverFrame.setLayout(new BorderLayout());
            serverFrame.add("Center", logArea = new TextArea(1, 1));
            serverFrame.setVisible(true);
            serverFrame.setIconImage(ImageResources.bannerImage);
        } else if (!settings.clientServerFrame && serverFrame != null) {
            serverFrame.dispose();
            serverFrame = null;
        }
    }

    public final Step getPage(int pageToDisplay) {
        // The settings dialog is created once and reused.
        if (serverWindow == null) {
            serverWindow = new AwtSettingsDialog(frame, installer);
        }
        // A dialog that is already open keeps its current section. The controls are rebuilt only
        // before it is shown again.
        if (!serverWindow.isVisible()) {
            serverWindow.buildControls();
			serverWindow.showSection(pageToDisplay);
        }
		return serverWindow;
    }

    public CompactStatsPanel statusPanel;

    public Frame serverFrame = null;

    public Frame frame = null;

    public TextArea logArea;

    public Checkbox onlineCheckBox;

    public Label primaryLabel;

    public Label secondaryLabel;

    public Choice primaryChoice;

    public Choice secondaryChoice;

    public Checkbox autoCheckBox;

    public Button bookButton;

    public Checkbox flagCheckBox;

    public Checkbox flagCheckBox2;

    public Button closeButton;

    public Label delayLabel;

    public Choice delayChoice;

    public Button settingsButton;

    public Checkbox resizableCheckBox;

    public Checkbox stickyCheckBox;

    public Button clearButton;

    public Checkbox textCheckBox;

    public Checkbox sideCheckBox;

    public Checkbox logCheckBox;

    public TextArea textArea;

    public TextArea detailArea;

    public TextArea infoArea;

    public Panel contentPanel;

    public AwtSettingsDialog serverWindow = null;
}
