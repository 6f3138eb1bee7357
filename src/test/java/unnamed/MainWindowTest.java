package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.TextComponent;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.ServerSocket;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;


/**
 * The main window in both toolkits, driven through its own controls. Each test opens a
 * fresh window on fresh settings, built the way WebAssistantServer.onValue builds it, beside the
 * running program, and puts the program's own window and settings back afterwards.
 */
@Timeout(120)
class MainWindowTest {

    /** One main window with its controls named by their job. */
    static class Win {
        WizardPage page;
        boolean swing;
        Frame frame;
        Component online, html, gif, reload, depth, filter, session, details, stats, top, middle, bottom,
                clear, settings, reset, statsPanel;
        Object topArea, middleArea, bottomArea;
    }

    static WizardPage oldEngine;
    static WebAssistantSettings oldSettings;
    static int oldLanguage, oldFontSize;
    static String oldBrowser;
    static boolean oldScripts;
    static Win win;
    static java.util.List before;

    /** Opens a window of one toolkit on default settings plus these settings keys. */
    static Win open(boolean swing, String... keys) throws Exception {
        WebAssistantServer server = TestApp.start();
        before = java.util.Arrays.asList(java.awt.Window.getWindows());
        oldEngine = WebAssistantServer.engine;
        oldSettings = WebAssistantServer.settings;
        oldLanguage = WebAssistantSettings.languageIndex;
        oldFontSize = WebAssistantSettings.fontSize;
        oldBrowser = WebAssistantSettings.browserProgram;
        oldScripts = WebAssistantSettings.scriptOptions.enabled;
        WebAssistantSettings s = new WebAssistantSettings();
        s.resetDefaults();
        s.applyProperties(new Options(keys));
        WebAssistantServer.settings = s;
        Win w = win = new Win();
        w.swing = swing;
        w.page = swing ? new SwingEngine() : new AwtAssistantWindow();
        WebAssistantServer.engine = w.page;
        onEdt(() -> {
            w.page.attach(server);
            w.page.onPause();
            w.page.onResume();
            w.page.refresh();
            w.page.onFinish();
        });
        if (swing) {
            SwingEngine e = (SwingEngine) w.page;
            w.frame = e.mainFrame;
            w.online = e.onlineCheckBox; w.html = e.htmlReloadCombo; w.gif = e.gifReloadCombo;
            w.reload = e.reloadButton; w.depth = e.limitCombo; w.filter = e.filterButton;
            w.session = e.sessionFilterButton; w.details = e.detailsButton; w.stats = e.statisticsButton;
            w.top = e.topPaneToggle; w.middle = e.middlePaneToggle; w.bottom = e.bottomPaneToggle;
            w.clear = e.clearTextButton; w.settings = e.settingsButton; w.reset = e.resetButton;
            w.statsPanel = e.statusPanel;
            w.topArea = e.topTextArea; w.middleArea = e.middleTextArea; w.bottomArea = e.bottomTextArea;
        } else {
            AwtAssistantWindow e = (AwtAssistantWindow) w.page;
            w.frame = e.frame;
            w.online = e.onlineCheckBox; w.html = e.htmlReloadChoice; w.gif = e.gifReloadChoice;
            w.reload = e.reloadCheckBox; w.depth = e.depthChoice; w.filter = e.filterCheckBox;
            w.session = e.sessionCheckBox; w.details = e.protocolCheckBox; w.stats = e.statisticCheckBox;
            w.top = e.browserLogCheckBox; w.middle = e.preloadLogCheckBox; w.bottom = e.errorLogCheckBox;
            w.clear = e.clearButton; w.settings = e.settingsButton; w.reset = e.closeButton;
            w.statsPanel = e.statusPanel;
            w.topArea = e.browserLogArea; w.middleArea = e.preloadLogArea; w.bottomArea = e.errorLogArea;
        }
        return w;
    }

    @AfterEach
    void close() throws Exception {
        if (win == null) return;
        onEdt(() -> {
            for (java.awt.Window o : java.awt.Window.getWindows())
                if (!before.contains(o)) o.dispose();
        });
        WebAssistantServer.engine = oldEngine;
        WebAssistantServer.settings = oldSettings;
        WebAssistantSettings.setLanguage(oldLanguage);
        WebAssistantSettings.fontSize = oldFontSize;
        WebAssistantSettings.browserProgram = oldBrowser;
        WebAssistantSettings.scriptOptions.enabled = oldScripts;
        win = null;
    }

    static void onEdt(Runnable r) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) r.run();
        else SwingUtilities.invokeAndWait(r);
    }

    /** Clicks a button or check box as the user would. */
    static void click(Component c) throws Exception {
        onEdt(() -> {
            if (c instanceof AbstractButton) {
                ((AbstractButton) c).doClick(0);
            } else if (c instanceof Checkbox) {
                Checkbox b = (Checkbox) c;
                b.setState(!b.getState());
                c.dispatchEvent(new ItemEvent(b, ItemEvent.ITEM_STATE_CHANGED, b.getLabel(),
                        b.getState() ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
            } else {
                c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ((Button) c).getLabel()));
            }
        });
    }

    /** Picks the entry of a choice whose text is the given one. */
    static void choose(Component c, String text) throws Exception {
        onEdt(() -> {
            if (c instanceof JComboBox) {
                JComboBox box = (JComboBox) c;
                for (int i = 0; i < box.getItemCount(); i++)
                    if (text.equals(String.valueOf(box.getItemAt(i)))) box.setSelectedIndex(i);
            } else {
                Choice box = (Choice) c;
                box.select(text);
                c.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, text, ItemEvent.SELECTED));
            }
        });
    }

    static boolean on(Component c) {
        return c instanceof AbstractButton ? ((AbstractButton) c).isSelected() : ((Checkbox) c).getState();
    }

    static String text(Object area) {
        return area instanceof JTextComponent ? ((JTextComponent) area).getText() : ((TextComponent) area).getText();
    }

    static boolean shown(Object c) throws Exception {
        Thread.sleep(200);
        final boolean[] r = new boolean[1];
        onEdt(() -> r[0] = ((Component) c).isShowing());
        return r[0];
    }

    /** Waits until the text area holds the text. */
    static boolean waitFor(Object area, String part) throws Exception {
        for (int i = 0; i < 100 && !text(area).contains(part); i++) Thread.sleep(100);
        return text(area).contains(part);
    }

    /** A local web server that counts its requests: a page with an image, and counted pages. */
    static WebSite web() throws Exception {
        WebSite web = new WebSite();
        web.put("index.html", "<html><body><img src='pic.gif'>hello</body></html>");
        web.put("pic.gif", "GIF89a");
        for (String n : new String[] {"a", "b", "c", "d"}) web.put("count/" + n + ".html", "<html>counted</html>");
        return web;
    }

    static String host(WebSite web) {
        return web.base.substring(0, web.base.length() - 1);
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void onlineBoxSwitchesProxyAndGreysIntervals(boolean swing) throws Exception {
        WebSite web = web();
        try {
            Win w = open(swing, "isOnline=yes");
            click(w.online);
            assertFalse(WebAssistantServer.settings.online);
            assertFalse(w.html.isEnabled() || w.gif.isEnabled() || w.depth.isEnabled());
            TestApp.get(host(web) + "/count/a.html");
            assertEquals(0, web.hits.size());
            click(w.online);
            assertTrue(WebAssistantServer.settings.online && on(w.online));
            assertTrue(w.html.isEnabled() && w.gif.isEnabled() && w.depth.isEnabled());
            assertTrue(TestApp.get(host(web) + "/count/b.html").contains("counted"));
            assertEquals(1, web.hits.size());
        } finally {
            web.web.stop(0);
        }
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void intervalReloadAndDepthControlsSetTheirSettings(boolean swing) throws Exception {
        Win w = open(swing, "isOnline=yes");
        WebAssistantSettings s = WebAssistantServer.settings;
        choose(w.html, s.getReloadTimeText(WebAssistantSettings.reloadTimes[1]));
        choose(w.gif, s.getReloadTimeText(WebAssistantSettings.reloadTimes[9]));
        assertEquals(WebAssistantSettings.reloadTimes[1], s.htmlReloadTime);
        assertEquals(WebAssistantSettings.reloadTimes[9], s.gifReloadTime);
        assertEquals(WebAssistantSettings.reloadTimes[1], s.minReloadTime);
        click(w.reload);
        assertFalse(s.reload);
        click(w.reload);
        assertTrue(s.reload);
        int[] told = new int[1];
        if (swing) ((JComboBox) w.depth).getModel().addListDataListener(new javax.swing.event.ListDataListener() {
            public void intervalAdded(javax.swing.event.ListDataEvent e) {}
            public void intervalRemoved(javax.swing.event.ListDataEvent e) {}
            public void contentsChanged(javax.swing.event.ListDataEvent e) { told[0]++; }
        });
        choose(w.depth, "4");
        assertEquals(4, s.frettDepth);
        assertTrue(!swing || told[0] > 0, "the depth list is told of the new selection");
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void filterTogglesSwitchFilterAndSession(boolean swing) throws Exception {
        Win w = open(swing, "isFilter=no", "isSession=yes");
        FilterSettings f = WebAssistantServer.settings.filters;
        click(w.filter);
        assertTrue(f.filterEnabled && on(w.filter));
        click(w.session);
        assertFalse(f.sessionEnabled);
        click(w.filter);
        assertFalse(f.filterEnabled);
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void detailsStatisticsAndPaneTogglesShowTheirParts(boolean swing) throws Exception {
        Win w = open(swing, "isDisplayProtocol=no", "isDisplayStatistic=no");
        assertFalse(shown(w.top) || shown(w.topArea) || shown(w.statsPanel));
        click(w.details);
        assertTrue(WebAssistantServer.settings.displayProtocol);
        assertTrue(shown(w.top) && shown(w.middle) && shown(w.bottom) && shown(w.clear));
        assertTrue(shown(w.topArea) && shown(w.middleArea) && shown(w.bottomArea));
        click(w.middle);
        assertFalse(WebAssistantServer.settings.protocolFrett);
        assertTrue(shown(w.topArea) && !shown(w.middleArea) && shown(w.bottomArea));
        click(w.middle);
        assertTrue(shown(w.middleArea));
        click(w.stats);
        assertTrue(WebAssistantServer.settings.displayStatistic && shown(w.statsPanel));
        click(w.details);
        assertFalse(shown(w.top) || shown(w.topArea));
        assertTrue(shown(w.statsPanel));
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void transfersShowInTheirPanesAndClearEmptiesThem(boolean swing) throws Exception {
        WebSite web = web();
        try {
            Win w = open(swing, "isOnline=yes", "isStore=yes", "frettDepth=1", "isDisplayProtocol=yes");
            TestApp.get(host(web) + "/index.html");
            assertTrue(waitFor(w.topArea, "/index.html"), text(w.topArea));
            int closed = TestApp.freePort();
            TestApp.get("http://127.0.0.1:" + closed + "/gone.html");
            assertTrue(waitFor(w.bottomArea, "gone.html"), text(w.bottomArea));
            assertTrue(waitFor(w.middleArea, "/pic.gif"), text(w.middleArea));
            click(w.clear);
            assertEquals("", text(w.topArea) + text(w.middleArea) + text(w.bottomArea));
        } finally {
            web.web.stop(0);
        }
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void statisticsCountAndResetSetsThemBack(boolean swing) throws Exception {
        WebSite web = web();
        try {
            Win w = open(swing, "isOnline=yes", "isDisplayStatistic=yes");
            TestApp.get(host(web) + "/count/c.html");
            for (int i = 0; i < 50 && IdTracker.totalSize == 0; i++) Thread.sleep(100);
            String drawn = drawn(w.statsPanel);
            assertTrue(drawn.contains("|" + IdTracker.activeCount + TextTable.getString(194) + "|"), drawn);
            assertTrue(drawn.contains("|" + TestApp.server.linkScheduler.items.size() + TextTable.getString(60) + "|"), drawn);
            assertTrue(drawn.contains("|" + (IdTracker.totalSize >> 10) + " K Byte|"), drawn);
            assertFalse(drawn.contains("|0 Bytes/s|"), drawn);
            click(w.reset);
            drawn = drawn(w.statsPanel);
            assertTrue(drawn.contains("|0 K Byte|") && drawn.contains("|0 Bytes/s|"), drawn);
            assertEquals(swing ? Frame.NORMAL : Frame.ICONIFIED, w.frame.getState()); // the AWT button minimizes
        } finally {
            web.web.stop(0);
        }
    }

    /** The texts a statistics panel draws, each ended by '|'. */
    static String drawn(Component panel) throws Exception {
        StringBuffer out = new StringBuffer("|");
        java.awt.Graphics g = new java.awt.image.BufferedImage(300, 60, java.awt.image.BufferedImage.TYPE_INT_RGB).getGraphics();
        onEdt(() -> panel.paint(new javax.swing.DebugGraphics(g) {
            public void drawString(String s, int x, int y) {
                out.append(s).append('|');
            }
        }));
        return out.toString();
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void settingsButtonOpensDialogOfSameToolkit(boolean swing) throws Exception {
        Win w = open(swing);
        click(w.settings);
        Thread.sleep(500);
        Dialog d = swing ? ((SwingEngine) w.page).settingsDialog : ((AwtAssistantWindow) w.page).settingsDialog;
        assertTrue(shown(d));
        assertEquals(swing, d instanceof SettingsDialog);
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void headerWindowShowsHeadersAndClosesAlone(boolean swing) throws Exception {
        WebSite web = web();
        try {
            Win w = open(swing, "isOnline=yes", "isClientServerFrame=yes");
            Frame extra = swing ? ((SwingEngine) w.page).browserFrame : ((AwtAssistantWindow) w.page).serverFrame;
            assertTrue(shown(extra));
            TestApp.get(host(web) + "/count/d.html");
            Object area = swing ? ((SwingEngine) w.page).browserTextArea : ((AwtAssistantWindow) w.page).logArea;
            assertTrue(waitFor(area, "SERVER"), text(area));
            assertTrue(text(area).toLowerCase().contains("user-agent") && text(area).contains("text/html"), text(area));
            onEdt(() -> extra.dispatchEvent(new WindowEvent(extra, WindowEvent.WINDOW_CLOSING)));
            assertFalse(shown(extra) || WebAssistantServer.settings.clientServerFrame);
            assertTrue(shown(w.frame));
        } finally {
            web.web.stop(0);
        }
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void languageChangeRelabelsWindow(boolean swing) throws Exception {
        Win w = open(swing);
        WebAssistantSettings.setLanguage(0);
        String en = label(w);
        WebAssistantSettings.setLanguage(1);
        Thread.sleep(300);
        assertNotEquals(en, label(w));
        assertEquals(TextTable.getString(swing ? 37 : 109), label(w));
    }

    static String label(Win w) {
        return w.swing ? ((AbstractButton) w.settings).getToolTipText() : ((Button) w.settings).getLabel();
    }

    /** Closing the main window frees the port and ends the program; run in a program of its own. */
    @ParameterizedTest
    @ValueSource(strings = {"SWING", "AWT"})
    void closingMainWindowFreesPortAndEnds(String view) throws Exception {
        File dir = TestApp.tempDir();
        TestApp.writeKey(dir);
        int port = TestApp.freePort();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), CloseMain.class.getName(), "path=" + dir + File.separator,
                "port=" + port, "view=" + view).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), "ISO-8859-1");
        assertEquals(130, p.waitFor(), out);
        assertTrue(out.contains("closing"), out);
        new ServerSocket(port).close();
    }

    /** Starts the program, then closes its main window as the user would. */
    public static class CloseMain {
        public static void main(String[] args) throws Exception {
            new WebAssistantServer().startApp(new Options(args));
            WizardPage e = WebAssistantServer.engine;
            Frame f = e instanceof SwingEngine ? ((SwingEngine) e).mainFrame : ((AwtAssistantWindow) e).frame;
            System.out.println("closing");
            SwingUtilities.invokeAndWait(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
            Thread.sleep(20000);
            System.exit(1);
        }
    }

    /** Rules: each reload time lands on its own entry, and the depth follows online and storing. */
    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void everyReloadTimeShowsItsEntryAndDepthEnabledOnlyOnlineAndStoring(boolean swing) throws Exception {
        Win w = open(swing, "isOnline=yes", "isStore=no");
        WebAssistantSettings s = WebAssistantServer.settings;
        for (int i = 0; i < WebAssistantSettings.reloadTimes.length; i++) {
            s.htmlReloadTime = WebAssistantSettings.reloadTimes[i];
            onEdt(() -> w.page.onResume());
            String shownText = w.html instanceof JComboBox ? String.valueOf(((JComboBox) w.html).getSelectedItem())
                    : ((Choice) w.html).getSelectedItem();
            assertEquals(s.getReloadTimeText(WebAssistantSettings.reloadTimes[i]), shownText);
        }
        assertFalse(w.depth.isEnabled());
        s.store = true;
        onEdt(() -> w.page.onShow());
        assertTrue(w.depth.isEnabled());
        click(w.online);
        assertFalse(w.depth.isEnabled());
    }
}
