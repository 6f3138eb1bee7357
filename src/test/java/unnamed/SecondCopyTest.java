package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;

import org.junit.jupiter.api.Test;

/** A second copy on the same port shows the two-language error dialog. */
class SecondCopyTest {

    @Test
    void secondCopyOnSamePortShowsTwoLanguageDialog() throws Exception {
        TestApp.start();
        final File second = TestApp.tempDir();
        TestApp.writeKey(second);
        Thread t = new Thread(() -> new WebAssistantServer().startApp(new Options(new String[] {
                "path=" + second + File.separator, "port=" + TestApp.port, "isBrowserStart=no"})));
        t.setDaemon(true);
        t.start();
        AboutDialog dialog = null;
        for (int i = 0; i < 200 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w instanceof AboutDialog && w.isShowing()) dialog = (AboutDialog) w;
        }
        assertNotNull(dialog);
        String port = String.valueOf(TestApp.port);
        assertTrue(dialog.messages[0].contains(port) && dialog.messages[1].contains(port));
        assertNotEquals(dialog.messages[0], dialog.messages[1]);
    }
}
