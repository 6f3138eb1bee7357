/*
 * Asks the current page for its next page, passing 1. The result goes to goToPage unless it is
 * below -1, so -2 or lower cancels the move.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Goes to the next page in the wizard.
 */
public final class NextPageListener
        implements ActionListener
{

    public final MainFrame frame;

    public NextPageListener(MainFrame mainframe)
    {
        frame = mainframe;
    }

    public final void actionPerformed(ActionEvent event)
    {
        int showPage;
        if ((showPage = frame.currentPage.nextPage(1)) >= -1)
            frame.goToPage(showPage);
    }
}
