/*
 * A low-priority loop that never ends. Each second it adds one to the panel's uptimeSeconds and
 * repaints the panel while it is displayable. An interrupt sets the count to 1 before the
 * increment, so it reads 2 afterwards.
 */
package unnamed;

/**
 * Counts the seconds for the panel and repaints it once a second.
 */
public class StatsTicker extends Thread
{

    public final StatsPanel owner;

    public StatsTicker(StatsPanel statspanel)
    {
        super("");
        owner = statspanel;
        setPriority(Thread.MIN_PRIORITY);
    }

    public final void run()
    {
        while (true)
        {
            try
            {
                Thread.sleep(1000L);
            }
            catch (InterruptedException e)
            {
                owner.uptimeSeconds = 1L;
            }
            owner.uptimeSeconds += 1L;
            if (owner.isDisplayable())
                owner.repaint();
        }
    }
}
