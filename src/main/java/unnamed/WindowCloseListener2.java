package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Close the application.
 */
public final class WindowCloseListener2
        extends WindowAdapter
{

    public final MainFrame frame;

    public WindowCloseListener2(MainFrame mainframe)
    {
        frame = mainframe;
    }

    public final void windowClosing(WindowEvent event)
    {
        // Takes the same path as the exit button, so closing the window may also ask first.
        frame.close(true);
    }
}
