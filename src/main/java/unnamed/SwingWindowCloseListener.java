/*
 * The window-closing handler installed by MainFrame.buildLayout; it sends the close box through
 * close(true), the same path as the exit button.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Close the application.
 */
public final class SwingWindowCloseListener
        extends WindowAdapter
{

    public final MainFrame frame;

    public SwingWindowCloseListener(MainFrame mainframe)
    {
        frame = mainframe;
    }

    public final void windowClosing(WindowEvent event)
    {
        frame.close(true);
    }
}
