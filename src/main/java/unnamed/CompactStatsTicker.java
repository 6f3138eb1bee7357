package unnamed;

/**
 * Counts the seconds for the panel and repaints it once a second.
 */
public class CompactStatsTicker extends Thread
{

    public final CompactStatsPanel owner;

    public CompactStatsTicker(CompactStatsPanel compactstatspanel)
    {
        super("");
        owner = compactstatspanel;
        // Lowest thread priority, so the counter does not compete with the UI.
        setPriority(Thread.MIN_PRIORITY);
        // A daemon, so the endless counter does not keep the program from ending.
        setDaemon(true);
    }

    /**
     * Never ends. An interrupt resets the count to 1, and the increment then makes it 2.
     */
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
            // Locked with resetUptime, so a reset from the UI thread is not lost.
            synchronized (owner)
            {
                owner.uptimeSeconds += 1L;
            }
            // Repaints only while the panel has a native peer, i.e. once it is shown.
            if (owner.isDisplayable())
                owner.repaint();
        }
    }
}
