/*
 * A low-priority loop that never ends. It waits a minute, then repaints the window's resetButton;
 * an interrupt only cuts the current wait short.
 */
package unnamed;

/**
 * Repaints the window's button once a minute.
 */
public class RepaintTicker extends Thread
{

    public final SwingEngine owner;

    public RepaintTicker(SwingEngine window)
    {
        super("");
        owner = window;
        setPriority(Thread.MIN_PRIORITY);
    }

    public final void run()
    {
        while (true)
        {
            try
            {
                Thread.sleep(60000L);
            }
            catch (InterruptedException e) { }
            owner.resetButton.repaint();
        }
    }
}
