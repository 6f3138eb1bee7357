package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Registration, contact, updates and opening the browser, against the vendor server
 * stand-in (stubs/vendor-server), which the program reaches through its own HTTP proxy settings.
 */
class VendorServicesTest {
    static Process vendor;
    static int vendorPort;
    static File vendorDir = TestApp.tempDir();
    static WebAssistantSettings s;

    @BeforeAll
    static void startVendorServer() throws Exception {
        TestApp.start();
        s = WebAssistantServer.settings;
        vendorPort = TestApp.freePort();
        vendor = new ProcessBuilder("python3", "stubs/vendor-server/vendor_server.py", "" + vendorPort,
                vendorDir.toString()).redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(vendor.getInputStream())).readLine();
        assertTrue(line != null && line.contains("listening"), line);
    }

    @AfterAll
    static void stopVendorServer() {
        vendor.destroy();
    }

    @BeforeEach
    void throughVendorProxy() {
        s.online = true;
        s.proxyHttp = true;
        s.proxyHttpUrl = "127.0.0.1";
        s.proxyHttpPort = vendorPort;
    }

    @AfterEach
    void restore() throws Exception {
        s.proxyHttp = false;
        WebAssistantSettings.browserProgram = null;
        TestApp.writeKey(TestApp.dir);
        WebAssistantSettings.owner.load();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) Thread.sleep(100);
        assertTrue(done.call());
    }

    static String read(File f) throws Exception {
        return f.isFile() ? new String(Files.readAllBytes(f.toPath()), "ISO-8859-1") : "";
    }

    /** The stand-in's stored messages, all in one string. */
    static String mail() throws Exception {
        StringBuilder sb = new StringBuilder();
        File[] files = new File(vendorDir, "mail").listFiles();
        for (File f : files == null ? new File[0] : files) sb.append(read(f));
        return sb.toString();
    }

    @Test
    void registrationReachesVendorAndKeyFileSaysRegister() throws Exception {
        WebAssistantSettings.owner.save(4); // "register" ticked in the wizard
        WebAssistantSettings.owner.email = "ann+wa@example.org";
        new RegistrationSender(TestApp.server).start();
        File key = new File(TestApp.dir, "config/MM3-WebAssistant.key");
        waitFor(() -> read(key).contains("register=register"));
        assertTrue(Registration.hasFlag(8));
        String m = mail();
        assertTrue(m.contains("To: register@vendor.example") && m.contains("email: ann+wa@example.org")
                && m.contains("realname: Test User") && m.matches("(?s).*\ntime: [0-9.]+ [0-9:]+ [+-][0-9]{4}\n.*"), m);
    }

    String postContact(String message) throws Exception {
        String body = "message=" + message;
        return TestApp.send("POST " + WebAssistantSettings.getPrivateUrl("contactAnswer.html") + " HTTP/1.0\r\n"
                + "content-type: application/x-www-form-urlencoded\r\ncontent-length: " + body.length()
                + "\r\n\r\n" + body);
    }

    @Test
    void contactMessageIsSentOrReportedNotSent() throws Exception {
        String img = "<img class='MM3' alt='MM3' src='26.gif' >";
        String answer = postContact("Hello+from+the+contact+form");
        assertTrue(answer.contains(TextTable.getStringWithArg(322, img)), answer);
        String m = mail();
        assertTrue(m.contains("To: contact@vendor.example") && m.contains("message: Hello from the contact form")
                && m.contains("email: test@example.com"), m);
        s.proxyHttpPort = TestApp.freePort(); // the vendor server is down
        answer = postContact("Hello+again");
        assertTrue(answer.contains(TextTable.getStringWithArg(428, img)), answer);
        assertFalse(mail().contains("Hello again"));
    }

    static void offer(String updateTxt) throws Exception {
        TestApp.write(new File(vendorDir, "update/update.txt"), updateTxt);
    }

    /** An update zip: a program file, a cache file and the program's jar built from its classes. */
    static byte[] updateZip() throws Exception {
        File classes = null;
        for (String p : System.getProperty("java.class.path").split(File.pathSeparator))
            if (new File(p, "de/mm3/WebAssistant.class").isFile()) classes = new File(p);
        java.io.ByteArrayOutputStream jar = new java.io.ByteArrayOutputStream();
        Manifest mf = new Manifest();
        mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        mf.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "de.mm3.WebAssistant");
        JarOutputStream j = new JarOutputStream(jar, mf);
        final File root = classes;
        for (File f : (Iterable<File>) Files.walk(root.toPath()).map(p -> p.toFile()).filter(File::isFile)::iterator) {
            j.putNextEntry(new ZipEntry(root.toPath().relativize(f.toPath()).toString().replace('\\', '/')));
            j.write(Files.readAllBytes(f.toPath()));
        }
        j.close();
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        ZipOutputStream z = new ZipOutputStream(zip);
        z.putNextEntry(new ZipEntry("program/updated.txt"));
        z.write("new program file".getBytes());
        z.putNextEntry(new ZipEntry("cache/tools/example/WebAssistant/private/en/news.html"));
        z.write("<html>news</html>".getBytes());
        z.putNextEntry(new ZipEntry("program/MM3-WebAssistant.jar"));
        z.write(jar.toByteArray());
        z.close();
        return zip.toByteArray();
    }

    @Test
    void updateTabChecksDownloadsAndInstalls() throws Exception {
        byte[] zip = updateZip();
        File zipFile = new File(vendorDir, "update/en/MM3-WebAssistant.zip");
        zipFile.getParentFile().mkdirs();
        Files.write(zipFile.toPath(), zip);
        offer("MM3-WebAssistant Update 1\nmajor=2003\nminor=401\n");
        final SettingsDialog[] d = new SettingsDialog[1];
        SwingUtilities.invokeAndWait(() -> d[0] = (SettingsDialog) WebAssistantServer.engine.getPage(12));
        try {
            SwingUtilities.invokeAndWait(() -> d[0].checkUpdateButton.doClick()); // check
            waitFor(() -> d[0].downloadUpdateButton.isEnabled());
            assertTrue(d[0].messageLabel.getText().contains("2003/401")
                    && d[0].messageLabel.getText().contains(zip.length + " Bytes"), d[0].messageLabel.getText());
            SwingUtilities.invokeAndWait(() -> d[0].downloadUpdateButton.doClick()); // download
            File got = new File(TestApp.dir, "config/update/MM3-WebAssistant.zip");
            waitFor(() -> d[0].installUpdateButton.isEnabled() && got.length() == zip.length);
            final String downloaded = d[0].messageLabel.getText();
            SwingUtilities.invokeAndWait(() -> d[0].installUpdateButton.doClick()); // install
            waitFor(() -> !d[0].messageLabel.getText().equals(downloaded)
                    && !d[0].messageLabel.getText().equals(TextTable.getString(25)));
            assertEquals(d[0].toHtml(TextTable.getString(276)), d[0].messageLabel.getText());
        } finally {
            SwingUtilities.invokeAndWait(() -> d[0].close());
        }
        assertEquals("new program file", read(new File(TestApp.dir, "updated.txt")));
        String cache = d[0].unpackCombo.getSelectedItem().toString();
        assertEquals("<html>news</html>", read(new File(cache, "tools/example/WebAssistant/private/en/news.html")));
        File jar = new File(TestApp.dir, "MM3-WebAssistant.jar");
        new JarFile(jar).close();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-jar", jar.toString(), "version")
                .redirectErrorStream(true).start();
        assertTrue(new String(p.getInputStream().readAllBytes()).startsWith("MM3-WebAssistant Private"));
        assertEquals(130, p.waitFor());
    }

    @Test
    void automaticCheckOpensUpdateTabWhenNewerIsOffered() throws Exception {
        offer("MM3-WebAssistant Update 2\nmajor=2003\nminor=402\n");
        new UpdateScheduler().run();
        SettingsDialog d = (SettingsDialog) WebAssistantServer.engine.getPage(12);
        try {
            assertTrue(d.isShowing());
            assertEquals(12, d.tabs.getSelectedIndex());
            assertTrue(read(new File(TestApp.dir, "config/MM3-WebAssistant.update")).contains("count=1"));
        } finally {
            SwingUtilities.invokeAndWait(() -> d.close());
        }
    }

    @Test
    void updateVersionCompare() throws Exception {
        Updater u = new Updater();
        offer("MM3-WebAssistant Update 1\nmajor=2003\nminor=400\n");
        assertFalse(u.isUpdateAvailable(0));
        offer("MM3-WebAssistant Update 1\n# comment\nmajor=2004\nminor=1\n");
        new File(vendorDir, "update/en/MM3-WebAssistant.zip").delete();
        assertThrows(Exception.class, () -> u.isUpdateAvailable(0)); // newer, but no archive to get
        TestApp.write(new File(vendorDir, "update/en/MM3-WebAssistant.zip"), "12345");
        assertTrue(u.isUpdateAvailable(0));
        assertEquals("2004/1", Updater.updateInfo.getString("date"));
        assertEquals(5, Updater.updateInfo.getInt("length", -1));
        offer("MM3-WebAssistant Update 2\nmajor=2003\nminor=401\n"); // a new version: no archive asked for
        assertTrue(u.isUpdateAvailable(0));
        assertTrue(Updater.updateInfo.getBoolean("version", false));
        offer("no update list");
        assertThrows(Exception.class, () -> u.isUpdateAvailable(0));
    }

    /** A browser program that writes the URLs it is given into a file. */
    static File browser(File log) throws Exception {
        File script = new File(TestApp.tempDir(), "browser.sh");
        TestApp.write(script, "#!/bin/sh\necho \"$@\" >> " + log + "\n");
        script.setExecutable(true);
        return script;
    }

    @Test
    void browserProgramOpensSettingsPagesAndStartPage() throws Exception {
        File log = new File(TestApp.tempDir(), "opened.txt");
        WebAssistantSettings.browserProgram = browser(log).toString();
        final SettingsDialog[] d = new SettingsDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            d[0] = (SettingsDialog) WebAssistantServer.engine.getPage(13);
            d[0].contactButton.doClick();
            d[0].helpButton.doClick();
            d[0].close();
        });
        waitFor(() -> read(log).contains(WebAssistantSettings.getPrivateUrl("contact.html"))
                && read(log).contains(WebAssistantSettings.getPrivateUrl("mainMenu.html")));
        // isBrowserStart: a registered start opens the start page with the browser program
        File dir = TestApp.tempDir();
        TestApp.writeKey(dir);
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "de.mm3.WebAssistant", "path=" + dir + File.separator,
                "port=" + TestApp.freePort(), "isBrowserStart=yes", "startPage=http://start.example/",
                "browserProgram=" + WebAssistantSettings.browserProgram).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        try {
            waitFor(() -> read(log).contains("http://start.example/"));
        } finally {
            p.destroyForcibly();
        }
    }
}
