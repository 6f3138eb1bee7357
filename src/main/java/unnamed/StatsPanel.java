/*
 * Paints the same four counters as CompactStatsPanel in two columns. A StatsTicker started in the
 * constructor adds one to uptimeSeconds each second and repaints the panel. Unlike
 * CompactStatsPanel, an exception during paint is not caught here.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

public class StatsPanel extends JComponent
{

    public StatsPanel(TransferModel transferModel)
    {
        preferredSize = new Dimension(190, 45);
        uptimeSeconds = 1L;
        controller = transferModel;
        new StatsTicker(this).start();
    }

    public final Dimension getPreferredSize()
    {
        return preferredSize;
    }

    public final void paint(Graphics graphics)
    {
        graphics.drawString(new StringBuffer(String.valueOf(Integer.toString(IdTracker.activeCount))).append(TextTable.getString(194)).toString(), 5, 20);
        graphics.drawString(new StringBuffer(String.valueOf(Integer.toString(controller.items.size()))).append(TextTable.getString(60)).toString(), 5, 40);
        // Shifting right by 10 divides by 1024, so 3000 bytes shows as 2 K Byte.
        graphics.drawString(new StringBuffer(String.valueOf(Integer.toString(IdTracker.totalSize >> 10))).append(" K Byte").toString(), 110, 20);
        // This is the average since the start or the last reset. uptimeSeconds is never below 1,
        // so 6000 bytes at a count of 3 shows 2000.
        graphics.drawString(new StringBuffer(String.valueOf(Long.toString(IdTracker.totalSize / uptimeSeconds))).append(" Bytes/s").toString(), 110, 40);
    }

    public final void resetUptime()
    {
        uptimeSeconds = 1L;
    }

    public TransferModel controller;
    public Dimension preferredSize;
    public long uptimeSeconds;
}
