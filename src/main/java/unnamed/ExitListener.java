/*
 * Handles the exit button by calling close(true), the same path a click on the window's close box
 * takes.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Close the application.
 */
public final class ExitListener
        implements ActionListener
{

    public final MainFrame frame;

    public ExitListener(MainFrame mainframe)
    {
        frame = mainframe;
    }

    public final void actionPerformed(ActionEvent event)
    {
        frame.close(true);
    }
}
