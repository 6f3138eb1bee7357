package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/** The program starts as its users start it. */
class StartTest {

    static String run(String... args) throws Exception {
        String[] cmd = new String[args.length + 4];
        cmd[0] = System.getProperty("java.home") + "/bin/java";
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = "de.mm3.WebAssistant";
        System.arraycopy(args, 0, cmd, 4, args.length);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), "ISO-8859-1");
        assertEquals(130, p.waitFor());
        return out;
    }

    @Test
    void versionAndHelpPrintAndEnd() throws Exception {
        assertTrue(run("version").startsWith("MM3-WebAssistant Private"));
        String help = run("help");
        assertTrue(help.contains("isOnline") && help.contains("port") && help.contains("view"), help);
    }

    @Test
    void startWithoutDisplayReportsTheErrorAndFails() throws Exception {
        File dir = TestApp.tempDir();
        TestApp.writeKey(dir);
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
                "-cp", System.getProperty("java.class.path"), "de.mm3.WebAssistant",
                "path=" + dir + File.separator, "port=" + TestApp.freePort()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), "ISO-8859-1");
        assertNotEquals(0, p.waitFor());
        assertTrue(out.contains("HeadlessException"), out);
    }

    @Test
    void registeredStartOpensSwingWindowAndServesWithSettingsInOrder() throws Exception {
        // .dat sets three keys, the resource file overrides two, the command line the last one
        TestApp.write(new File(TestApp.dir, "config/MM3-WebAssistant.dat"), "MM3-WebAssistant Dat 5\r\n"
                + "fontSize=14\r\nhtmlReloadTime=1day\r\ngifReloadTime=1week\r\n");
        File res = new File(TestApp.dir, "extra.txt");
        TestApp.write(res, "htmlReloadTime=1h\r\ngifReloadTime=1h\r\n");
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            TestApp.start("resource=" + res, "gifReloadTime=5min");
        } finally {
            System.setOut(old);
        }
        WebAssistantSettings s = WebAssistantServer.settings;
        assertEquals(14, WebAssistantSettings.fontSize);
        assertEquals(WebAssistantSettings.reloadTimes[5], s.htmlReloadTime);
        assertEquals(WebAssistantSettings.reloadTimes[2], s.gifReloadTime);

        assertTrue(WebAssistantServer.engine instanceof SwingEngine);
        assertTrue(((SwingEngine) WebAssistantServer.engine).mainFrame.isShowing());
        assertTrue(out.toString().contains(String.valueOf(TestApp.port)), out.toString());
        String page = TestApp.get("http://ls/");
        assertTrue(page.startsWith("HTTP/1.0 200") && page.contains("<html>"), page);
    }
}
