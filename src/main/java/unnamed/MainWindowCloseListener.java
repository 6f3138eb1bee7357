/*
 * When the main window closes, disposes it, closes the server's socket, then ends the process with
 * status 130.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public final class MainWindowCloseListener
        extends WindowAdapter
{

    public final SwingEngine window;

    public MainWindowCloseListener(SwingEngine assistantwindow)
    {
        window = assistantwindow;
    }

    public final void windowClosing(WindowEvent event)
    {
        window.mainFrame.dispose();
        window.server.closeServerSocket();
        System.exit(130);
    }
}
