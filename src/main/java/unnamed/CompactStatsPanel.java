/*
 * Paints four counters: the count and total size from IdTracker, the number of items in the
 * transfer model, and the average bytes per second. A CompactStatsTicker started in the
 * constructor adds one to uptimeSeconds each second and repaints the panel; resetUptime sets the
 * count back to 1.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

public class CompactStatsPanel extends Component
{

    public CompactStatsPanel(TransferModel transferModel)
    {
        preferredSize = new Dimension(200, 45);
        uptimeSeconds = 1L;
        controller = transferModel;
        new CompactStatsTicker(this).start();
    }

    public final Dimension getPreferredSize()
    {
        return preferredSize;
    }

    public final void paint(Graphics graphics)
    {
        try
        {
            graphics.drawString(new StringBuffer(String.valueOf(IdTracker.activeCount)).append(TextTable.getString(194)).toString(), 5, 20);
            // Shifting right by 10 divides by 1024, so 5000 bytes shows as 4 K Byte.
            graphics.drawString(new StringBuffer(String.valueOf(IdTracker.totalSize >> 10)).append(" K Byte").toString(), 110, 20);
            graphics.drawString(new StringBuffer(String.valueOf(controller.items.size())).append(TextTable.getString(60)).toString(), 5, 40);
            // uptimeSeconds starts at 1 and is reset to 1, so the divisor is not zero; 10240 bytes
            // after 5 seconds shows 2048.
            graphics.drawString(new StringBuffer(String.valueOf(IdTracker.totalSize / uptimeSeconds)).append(" Bytes/s").toString(), 110, 40);
            return;
        }
        catch (Exception exception)
        {
            // Any exception while drawing ends the paint quietly and keeps the lines already
            // drawn.
            return;
        }
    }

    /**
     * Holds the panel's lock, which the ticker also takes for its increment.
     */
    public synchronized final void resetUptime()
    {
        uptimeSeconds = 1L;
    }

    public TransferModel controller;
    public Dimension preferredSize;
    public volatile long uptimeSeconds;
}
