package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window does not set stopRequested, so crawling continues without a visible window.
 */
public final class DisposeOnCloseListener
        extends WindowAdapter {
    public final MirrorCrawler owner;

    public DisposeOnCloseListener(MirrorCrawler owner) {
        this.owner = owner;
    }

    /**
     * Hides and disposes the crawler's frame when it is closed.
     */
    public final void windowClosing(WindowEvent e) {
        owner.frame.setVisible(false); // hide the Frame
        owner.frame.dispose();
    }
}
