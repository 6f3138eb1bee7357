package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** view=AWT opens the AWT main window, and the proxy answers. */
class StartAwtTest {

    @Test
    void viewAwtOpensAwtWindow() throws Exception {
        TestApp.start("view=AWT");
        assertTrue(WebAssistantServer.engine instanceof AwtAssistantWindow);
        assertTrue(((AwtAssistantWindow) WebAssistantServer.engine).frame.isShowing());
        assertTrue(TestApp.get("http://ls/").startsWith("HTTP/1.0 200"));
    }
}
