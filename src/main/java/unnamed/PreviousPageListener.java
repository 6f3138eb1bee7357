/*
 * Asks the current page about a move, passing 0. When the answer is -1 or more it calls
 * goPrevious, which does not receive the number.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Goes to the previous page in the wizard.
 */
public final class PreviousPageListener
        implements ActionListener
{

    public final MainFrame frame;

    public PreviousPageListener(MainFrame mainframe)
    {
        frame = mainframe;
    }

    public final void actionPerformed(ActionEvent event)
    {
        if (frame.currentPage.nextPage(0) >= -1)
            frame.goPrevious();
    }
}
