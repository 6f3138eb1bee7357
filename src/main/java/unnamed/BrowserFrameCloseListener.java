/*
 * When the browser window is closed, disposes it, clears the engine's references to the frame and
 * its text area, and sets clientServerFrame to false.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public final class BrowserFrameCloseListener
        extends WindowAdapter
{

    public final SwingEngine window;

    public BrowserFrameCloseListener(SwingEngine assistantwindow)
    {
        window = assistantwindow;
    }

    public final void windowClosing(WindowEvent event)
    {
        window.browserFrame.dispose();
        window.browserFrame = null;
        window.browserTextArea = null;
        window.settings.clientServerFrame = false;
    }
}
