package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.MainWindowTest.*;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.TextComponent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Both settings dialogs, opened from the main window's settings button and driven
 * through their own controls; then the settings file rules they rest on.
 */
@Timeout(120)
class SettingsDialogTest {

    /**
     * Swing control, AWT control, settings key, value before, value entered. Values are in the
     * settings file's form; rows that enable others come first.
     */
    static final String[][] ROWS = {
        {"languageButtons", "languageChecks", "language", "en", "de"},
        {"browserProgramField", "browserProgramField", "browserProgram", "/usr/bin/browser1", "/usr/bin/browser2"},
        {"browserStartCheck", "browserStartCheck", "isBrowserStart", "no", "yes"},
        {"startPageField", "startPageField", "startPage", "http://ls", "http://start.example/"},
        {"serverWindowCheck", "serverWindowCheck", "isClientServerFrame", "no", "yes"},
        {"javaScriptCheck", "scriptCheck", "isJavaScript", "no", "yes"},
        {"fontSizeCombo", "fontSizeChoice", "fontSize", "12", "15"},
        {"portField", "portField", "port", "8080", "8123"},
        {"modeButtons", "viewChecks", "view", "SWING", "AWT"},
        {"proxyHttpCheck", "httpProxyCheck", "isProxyHttp", "no", "yes"},
        {"proxyHttpField", "httpProxyField", "proxyHttpUrl", "proxy1.example", "proxy2.example"},
        {"proxyHttpPortField", "httpProxyPortField", "proxyHttpPort", "3128", "8081"},
        {"httpVersionButtons", "httpVersionChecks", "httpVersion", "HTTP/1.0", "HTTP/0.9"},
        {"refererButtons", "refererChecks", "referer", "yes", "inDomain"},
        {"userAgentAddCheck", "userAgentAddCheck", "isUserAgentAdd", "yes", "no"},
        {"userAgentField", "userAgentField", "userAgentManual", "Agent/1", "Agent/2"},
        {"userAgentButtons", "userAgentChecks", "userAgent", "manual", "no"},
        {"cookieChecks[0]", "cookieChecks[0]", "isCookieFromServer", "yes", "no"},
        {"cookieChecks[1]", "cookieChecks[1]", "isCookieToServer", "yes", "no"},
        {"proxyFtpCheck", "ftpProxyCheck", "isProxyFtp", "no", "yes"},
        {"proxyFtpField", "ftpProxyField", "proxyFtpUrl", "ftp1.example", "ftp2.example"},
        {"proxyFtpPortField", "ftpProxyPortField", "proxyFtpPort", "21", "2121"},
        {"ftpPasswordButtons", "ftpPasswordChecks", "ftpPassword", "WebAssistant", "manual"},
        {"ftpPasswordField", "ftpPasswordField", "ftpPasswordManual", "secret1", "secret2"},
        {"sidebarCheck", "customUrlCheck", "isIeSidebar", "no", "yes"},
        {"sidebarField", "customUrlField", "ieSidebarURL", "http://side1.example/", "http://side2.example/"},
        {"localLinkOfflineCheck", "localLinkOfflineCheck", "isLocalLinkOffline", "yes", "no"},
        {"localLinkOnlineCheck", "localLinkOnlineCheck", "isLocalLinkOnline", "no", "yes"},
        {"localLinkMarkButtons", "localLinkMarkChecks", "localLinkMark", "standard", "manual"},
        {"localLinkField", "localLinkField", "localLinkManual", "color:red;", "color:blue;"},
        {"changeTextCheck", "changeTextCheck", "isChangeText", "no", "yes"},
        {"changeTextMarkButtons", "changeTextMarkChecks", "changeTextMark", "standard", "manual"},
        {"changeTextField", "changeTextField", "changeTextManual", "color:green;", "color:navy;"},
        {"frettFollowButtons", "followChecks", "frettFollow", "directory", "domain"},
        {"frettTypeButtons", "fileTypeChecks", "frettTyp", "html", "all"},
        {"storeCheck", "storeCheck", "isStore", "yes", "no"},
        {"filterButtons", "filterChecks", "filter", "infoPage", "emptyPage"},
        {"wordAreas[1]", "wordAreas[1]", "filterDomain", "spam.example;_", "ads.example;_more.example;_"},
        {"wordAreas[2]", "wordAreas[2]", "filterSubDomain", "sub.example;_", "www.ads.example;_"},
        {"wordAreas[0]", "wordAreas[0]", "filterDir", "/ads/;_", "/banner/;_"},
        {"wordAreas[3]", "wordAreas[3]", "filterFile", "ad.gif;_", "pop.js;_"},
        {"noFoundButtons", "notFoundChecks", "noFound", "html", "dir"},
        {"accessButtons", "accessChecks", "access", "local", "ip"},
        {"accessIpFromFields", "ipFromFields", "accessIpFrom", "10.0.0.1", "192.168.1.1"},
        {"accessIpToFields", "ipToFields", "accessIpTo", "10.0.0.9", "192.168.1.9"},
    };

    static String[] names(String key) {
        switch (key) {
            case "language": return WebAssistantSettings.languages;
            case "view": return WebAssistantSettings.viewNames;
            case "httpVersion": return WebAssistantSettings.httpVersionNames;
            case "referer": return WebAssistantSettings.refererNames;
            case "userAgent": return WebAssistantSettings.userAgentNames;
            case "ftpPassword": return WebAssistantSettings.ftpPasswordNames;
            case "localLinkMark": return WebAssistantSettings.localLinkMarkNames;
            case "changeTextMark": return WebAssistantSettings.changeTextMarkNames;
            case "frettFollow": return WebAssistantSettings.frettFollowNames;
            case "frettTyp": return WebAssistantSettings.frettTypeNames;
            case "filter": return WebAssistantSettings.filterNames;
            case "noFound": return WebAssistantSettings.noFoundNames;
            default: return WebAssistantSettings.accessNames;
        }
    }

    static Dialog dialog;

    /** Opens the main window of one toolkit, then its settings dialog by its settings button. */
    static Dialog openDialog(boolean swing, String... keys) throws Exception {
        Win w = open(swing, keys);
        click(w.settings);
        dialog = swing ? ((SwingEngine) w.page).settingsDialog : ((AwtAssistantWindow) w.page).settingsDialog;
        assertTrue(shown(dialog));
        return dialog;
    }

    @AfterEach
    void closeAll() throws Exception {
        new MainWindowTest().close();
        new File(TestApp.dir, "config/MM3-WebAssistant.dat").delete();
    }

    static Object control(Object dialog, String spec) throws Exception {
        int i = spec.indexOf('[');
        Object o = dialog.getClass().getField(i < 0 ? spec : spec.substring(0, i)).get(dialog);
        return i < 0 ? o : java.lang.reflect.Array.get(o, Integer.parseInt(spec.substring(i + 1, spec.length() - 1)));
    }

    /** What a control shows, in the settings file's form. */
    static String shows(Object c, String key) throws Exception {
        final String[] r = new String[1];
        onEdt(() -> {
            if (c instanceof Object[] && !isText(((Object[]) c)[0])) {
                Object[] group = (Object[]) c;
                for (int i = 0; i < group.length; i++) if (on((Component) group[i])) r[0] = names(key)[i];
            } else if (c instanceof Object[]) {
                StringBuffer b = new StringBuffer();
                for (Object f : (Object[]) c) b.append(b.length() > 0 ? "." : "").append(text(f));
                r[0] = b.toString();
            } else if (c instanceof AbstractButton || c instanceof Checkbox) {
                r[0] = on((Component) c) ? "yes" : "no";
            } else if (c instanceof JComboBox) {
                r[0] = String.valueOf(((JComboBox) c).getSelectedItem());
            } else if (c instanceof Choice) {
                r[0] = ((Choice) c).getSelectedItem();
            } else if (key.startsWith("filter")) {
                r[0] = text(c).trim().replace("\n", ";_") + ";_";
            } else {
                r[0] = text(c);
            }
        });
        return r[0];
    }

    static boolean isText(Object o) {
        return o instanceof JTextComponent || o instanceof TextComponent;
    }

    /** Enters a value into a control as the user would; the control must be enabled. */
    static void enter(Object c, String key, String value) throws Exception {
        if (c instanceof Object[] && !isText(((Object[]) c)[0])) {
            select((Component) ((Object[]) c)[Arrays.asList(names(key)).indexOf(value)]);
        } else if (c instanceof Object[]) {
            String[] parts = value.split("\\.");
            for (int i = 0; i < 4; i++) type(((Object[]) c)[i], parts[i]);
        } else if (c instanceof AbstractButton || c instanceof Checkbox) {
            assertTrue(((Component) c).isEnabled(), key);
            if (!shows(c, key).equals(value)) click((Component) c);
        } else if (c instanceof JComboBox || c instanceof Choice) {
            choose((Component) c, value);
        } else {
            type(c, key.startsWith("filter") ? value.replace(";_", "\n") : value);
        }
    }

    /** Picks one radio button of a group. */
    static void select(Component b) throws Exception {
        assertTrue(b.isEnabled());
        if (b instanceof Checkbox) {
            onEdt(() -> {
                ((Checkbox) b).setState(true);
                b.dispatchEvent(new ItemEvent((Checkbox) b, ItemEvent.ITEM_STATE_CHANGED, "", ItemEvent.SELECTED));
            });
        } else {
            click(b);
        }
    }

    /** Presses the mouse on a component, as on a cache folder field. */
    static void press(Component c) throws Exception {
        onEdt(() -> c.dispatchEvent(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false)));
    }

    static void type(Object field, String text) throws Exception {
        assertTrue(((Component) field).isEnabled(), String.valueOf(field));
        onEdt(() -> {
            if (field instanceof JTextComponent) ((JTextComponent) field).setText(text);
            else ((TextComponent) field).setText(text);
        });
    }

    static String[] keys(int column) {
        String[] keys = new String[ROWS.length];
        for (int i = 0; i < ROWS.length; i++) keys[i] = ROWS[i][2] + "=" + ROWS[i][column];
        return keys;
    }

    static String datFile() throws Exception {
        return new String(Files.readAllBytes(new File(TestApp.dir, "config/MM3-WebAssistant.dat").toPath()), "ISO-8859-1");
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void everyTabShowsItsSettingsAndSaveWritesWhatWasEntered(boolean swing) throws Exception {
        Dialog d = openDialog(swing, keys(3));
        for (String[] row : ROWS) assertEquals(row[3], shows(control(d, row[swing ? 0 : 1]), row[2]), row[2]);
        StringBuffer registration = new StringBuffer();
        collect((Container) control(d, swing ? "infoGridPanel" : "infoPanel"), registration);
        assertTrue(registration.indexOf("Test User") >= 0 && registration.indexOf(WebAssistantSettings.owner.email) >= 0);
        for (String[] row : ROWS) enter(control(d, row[swing ? 0 : 1]), row[2], row[4]);
        click((Component) control(dialog, "applyButton"));
        assertFalse(shown(d));
        String saved = datFile();
        for (String[] row : ROWS) assertTrue(saved.contains("\r\n" + row[2] + "=" + row[4] + "\r\n"), row[2] + " in " + saved);
        // the next start reads back every value
        WebAssistantSettings next = new WebAssistantSettings();
        next.resetDefaults();
        next.loadFile(new File(TestApp.dir, "config/MM3-WebAssistant.dat").toString(), true);
        next.saveOptions();
        assertEquals(saved, datFile());
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void cacheFoldersAddRemoveDefaultAndActive(boolean swing) throws Exception {
        String start = WebAssistantSettings.startHost;
        Dialog d = openDialog(swing, "cacheActive=/tmp/wa-a/;_" + start + ";_", "cacheDeactive=/tmp/wa-b/;_");
        Container rows = (Container) control(d, "entryPanel");
        assertEquals(3 * 3, rows.getComponentCount());
        assertEquals(Arrays.asList("/tmp/wa-a/", start, "/tmp/wa-b/"), Arrays.asList(text(rows.getComponent(1)),
                text(rows.getComponent(4)), text(rows.getComponent(7))));
        assertTrue(on(rows.getComponent(0)) && on(rows.getComponent(2)) && on(rows.getComponent(5)) && !on(rows.getComponent(8)));
        assertFalse(rows.getComponent(4).isEnabled());
        click((Component) control(dialog, "addEntryButton"));
        assertEquals(4 * 3, rows.getComponentCount());
        type(rows.getComponent(10), "/tmp/wa-c");
        // the new folder becomes the default, the old default only active
        select(rows.getComponent(9));
        // choose the second folder and remove it
        press(rows.getComponent(4));
        assertFalse(((Component) control(dialog, "removeEntryButton")).isEnabled());
        press(rows.getComponent(7));
        click((Component) control(dialog, "removeEntryButton"));
        assertEquals(3 * 3, rows.getComponentCount());
        click((Component) control(dialog, "restartButton"));
        WebAssistantSettings s = WebAssistantServer.settings;
        assertEquals(Arrays.asList("/tmp/wa-c/", "/tmp/wa-a/", start), Arrays.asList(s.cacheActive));
        assertEquals(0, s.cacheDeactive.length);
    }

    @Test
    void browseButtonsChooseFolderAndBrowserProgram() throws Exception {
        Dialog d = openDialog(true, "cacheDeactive=/tmp/wa-b/;_");
        File folder = TestApp.tempDir();
        Container rows = (Container) control(d, "entryPanel");
        press(rows.getComponent(4));
        approve("browseFolderButton", folder);
        approve("browseBrowserButton", folder);
        assertEquals(folder + File.separator, text(rows.getComponent(4)));
        assertEquals(folder.toString(), text(control(d, "browserProgramField")));
    }

    /** Presses a browse button and approves its file chooser with this file. */
    static void approve(String buttonName, File file) throws Exception {
        AbstractButton b = (AbstractButton) control(dialog, buttonName);
        assertTrue(b.isEnabled());
        SwingUtilities.invokeLater(() -> b.doClick(0));
        JFileChooser chooser = null;
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(100);
            for (java.awt.Window w : java.awt.Window.getWindows())
                if (w.isShowing() && w instanceof javax.swing.JDialog
                        && ((javax.swing.JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser)
                    chooser = (JFileChooser) ((javax.swing.JDialog) w).getContentPane().getComponent(0);
        }
        JFileChooser c = chooser;
        onEdt(() -> {
            c.setSelectedFile(file);
            c.approveSelection();
        });
        Thread.sleep(300);
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void mirrorTabStartsTheMirrorWithItsRules(boolean swing) throws Exception {
        WebSite web = web();
        try {
            Dialog d = openDialog(swing, "isOnline=yes", "frettFollow=directory");
            String url = host(web) + "/index.html";
            type(control(d, swing ? "urlInputField" : "urlField"), url);
            choose((Component) control(d, swing ? "depthCombo" : "depthChoice"), "1");
            enter(control(d, swing ? "frettFollowButtons" : "followChecks"), "frettFollow", "all");
            click((Component) control(d, "testButton"));
            assertEquals(3, WebAssistantServer.settings.frettFollow);
            java.awt.Frame mirror = null;
            for (int i = 0; i < 50 && mirror == null; i++) {
                Thread.sleep(100);
                for (java.awt.Frame f : java.awt.Frame.getFrames()) if (f.isShowing() && f.getTitle().startsWith(url)) mirror = f;
            }
            StringBuffer log = new StringBuffer();
            for (int i = 0; i < 100 && log.indexOf("index.html") < 0; i++) {
                Thread.sleep(100);
                log.setLength(0);
                for (Component c : ((Container) ((Container) mirror.getComponent(0))).getComponents())
                    if (c instanceof java.awt.TextArea) log.append(((java.awt.TextArea) c).getText());
            }
            assertTrue(log.indexOf("index.html") >= 0, log.toString());
        } finally {
            web.web.stop(0);
        }
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void applyPushesLanguageHeaderWindowAndAccessIntoRunningProgram(boolean swing) throws Exception {
        Dialog d = openDialog(swing, "language=en", "access=local");
        Win w = win;
        String english = MainWindowTest.label(w), title = d.getTitle();
        enter(control(d, swing ? "languageButtons" : "languageChecks"), "language", "de");
        enter(control(d, "serverWindowCheck"), "isClientServerFrame", "yes");
        enter(control(d, swing ? "accessButtons" : "accessChecks"), "access", "ip");
        enter(control(d, swing ? "accessIpFromFields" : "ipFromFields"), "accessIpFrom", "10.0.0.1");
        enter(control(d, swing ? "accessIpToFields" : "ipToFields"), "accessIpTo", "10.0.0.9");
        click((Component) control(dialog, "restartButton"));
        Thread.sleep(500);
        assertTrue(shown(d));
        assertEquals(1, WebAssistantSettings.languageIndex);
        assertEquals(TextTable.getString(118), d.getTitle());
        assertNotEquals(title, d.getTitle());
        assertNotEquals(english, MainWindowTest.label(w));
        assertEquals(TextTable.getString(swing ? 37 : 109), MainWindowTest.label(w));
        java.awt.Frame extra = swing ? ((SwingEngine) w.page).browserFrame : ((AwtAssistantWindow) w.page).serverFrame;
        assertTrue(shown(extra));
        String page = TestApp.get("http://ls/");
        assertTrue(page.contains(TextTable.getString(476)), page);
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void okKeepsAndClosesCancelAndCloseBoxChangeNothing(boolean swing) throws Exception {
        Dialog d = openDialog(swing, "port=8080");
        type(control(d, "portField"), "8181");
        click((Component) control(dialog, swing ? "closeButton" : "cancelButton"));
        assertFalse(shown(d));
        assertEquals(8080, WebAssistantServer.settings.port);
        click(win.settings);
        d = dialog = swing ? ((SwingEngine) win.page).settingsDialog : ((AwtAssistantWindow) win.page).settingsDialog;
        type(control(d, "portField"), "8282");
        Dialog box = d;
        onEdt(() -> box.dispatchEvent(new WindowEvent(box, WindowEvent.WINDOW_CLOSING)));
        assertFalse(shown(d));
        assertEquals(8080, WebAssistantServer.settings.port);
        click(win.settings);
        d = dialog = swing ? ((SwingEngine) win.page).settingsDialog : ((AwtAssistantWindow) win.page).settingsDialog;
        assertEquals("8080", text(control(d, "portField")));
        type(control(d, "portField"), "8383");
        click((Component) control(dialog, "okButton"));
        assertFalse(shown(d));
        assertEquals(8383, WebAssistantServer.settings.port);
        assertFalse(new File(TestApp.dir, "config/MM3-WebAssistant.dat").exists());
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void emptyListsStillOpenTheDialog(boolean swing) throws Exception {
        Dialog d = openDialog(swing, "filterDomain=", "filterDir=", "cacheDeactive=");
        assertEquals("", text(control(d, "wordAreas[1]")));
        click((Component) control(dialog, "okButton"));
        assertEquals(0, WebAssistantServer.settings.filters.patterns[1].length);
    }

    static void collect(Container c, StringBuffer out) {
        for (Component k : c.getComponents()) {
            if (k instanceof JLabel) out.append(((JLabel) k).getText()).append('|');
            if (k instanceof Label) out.append(((Label) k).getText()).append('|');
            if (k instanceof Container) collect((Container) k, out);
        }
    }

    /** Rules: a legacy file with a bad number or a reload time not in the table loads the rest. */
    @Test
    void legacyFileWithBadNumberOrOtherReloadTimeKeepsTheRest() throws Exception {
        TestApp.start();
        int language = WebAssistantSettings.languageIndex;
        File dat = new File(TestApp.dir, "config/MM3-WebAssistant.dat");
        try {
            WebAssistantSettings s = new WebAssistantSettings();
            s.resetDefaults();
            TestApp.write(dat, "MM3-WebAssistant Dat 2\r\n3=yes\r\n9=abc\r\n55=7200000\r\n57=3128\r\n");
            s.loadFile(dat.toString(), true);
            assertTrue(s.online);
            assertEquals(7200000, s.htmlReloadTime);
            assertEquals(3128, s.proxyHttpPort);
            assertTrue(datFile().contains("\r\nproxyHttpPort=3128\r\n") && !datFile().contains("htmlReloadTime"), datFile());
            // a file that cannot be read to its end is not written again with what was read
            String partial = "MM3-WebAssistant Dat 2\r\n3=yes\r\n82=http://start.example/?a=1\r\n";
            TestApp.write(dat, partial);
            s = new WebAssistantSettings();
            s.resetDefaults();
            s.loadFile(dat.toString(), true);
            assertEquals(partial, datFile());
        } finally {
            WebAssistantSettings.setLanguage(language);
            dat.delete();
        }
    }

    /** Rules: the list encoding, an empty list, and the legacy numbered file format. */
    @Test
    void listEncodingEmptyListAndLegacyFile() throws Exception {
        TestApp.start();
        WebAssistantSettings oldSettings = WebAssistantServer.settings;
        int language = WebAssistantSettings.languageIndex;
        File dat = new File(TestApp.dir, "config/MM3-WebAssistant.dat");
        try {
            WebAssistantSettings s = new WebAssistantSettings();
            s.resetDefaults();
            TestApp.write(dat, "MM3-WebAssistant Dat 5\r\nfilterDomain=a;;b;_c;_\r\nfilterFile=\r\n");
            s.loadFile(dat.toString(), true);
            assertEquals(Arrays.asList("a;b", "c"), Arrays.asList(s.filters.patterns[1]));
            assertEquals(0, s.filters.patterns[3].length);
            s.saveOptions();
            assertTrue(datFile().contains("\r\nfilterDomain=a;;b;_c;_\r\n"));
            assertFalse(datFile().contains("filterFile"));

            s = new WebAssistantSettings();
            s.resetDefaults();
            TestApp.write(dat, "MM3-WebAssistant Dat 2\r\n3=yes\r\n5=03\r\n16=Spam.example\r\n16=ads.example\r\n"
                    + "1=yes\r\n2=/tmp/wa-legacy/\r\n57=3128\r\n59=10.0.0.1\r\n");
            s.loadFile(dat.toString(), true);
            assertTrue(s.online && s.displayProtocol && s.displayStatistic);
            assertEquals(Arrays.asList("spam.example", "ads.example"), Arrays.asList(s.filters.patterns[1]));
            assertEquals(3128, s.proxyHttpPort);
            assertEquals(10, s.accessIpFrom[0]);
            assertTrue(Arrays.asList(s.cacheActive).contains(WebAssistantSettings.startHost));
            assertTrue(datFile().startsWith("MM3-WebAssistant Dat 5\r\n") && datFile().contains("isOnline=yes"), datFile());
        } finally {
            WebAssistantServer.settings = oldSettings;
            WebAssistantSettings.setLanguage(language);
            dat.delete();
        }
    }
}
