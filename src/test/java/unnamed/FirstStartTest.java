package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;

import org.junit.jupiter.api.Test;

/** Without a key file the splash shows, then the registration wizard, and no proxy. */
class FirstStartTest {

    @Test
    void startWithoutKeyShowsSplashThenWizard() throws Exception {
        String dir = TestApp.tempDir() + File.separator;
        new WebAssistantServer().startApp(new Options(new String[] {"path=" + dir,
                "port=" + TestApp.freePort(), "isBrowserStart=no"}));
        boolean splash = false, wizard = false;
        for (int i = 0; i < 100 && !wizard; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                splash |= w instanceof SplashWindow;
                wizard |= w instanceof SwingInstallWizard && w.isShowing();
            }
        }
        assertTrue(splash && wizard);
        assertNull(WebAssistantServer.serverSocket);
    }
}
