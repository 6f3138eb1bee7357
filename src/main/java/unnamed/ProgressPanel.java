/*
 * A panel holding one progress bar whose value and maximum can be changed from any thread. Each
 * change is handed to the event dispatch thread with invokeLater.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class ProgressPanel extends JPanel
{
  public JProgressBar progressBar;
  public int value = 0;
  public int maximum = 0;

  public ProgressPanel()
  {
    progressBar = new JProgressBar();
    setLayout(new BorderLayout());
    add(progressBar, BorderLayout.CENTER);
  }

  public final void reset(int max)
  {
    // the bar itself is updated later on the
    // event dispatch thread by invokeLater.

    value = 0;
    maximum = max;
    SwingUtilities.invokeLater(new ProgressUpdater(this));
  }

  public final void increment()
  {
    // The queued task reads value when it runs rather than now, so several quick increments may
    // all show the same final count.
    value ++;
    SwingUtilities.invokeLater(new ProgressIncrementTask(this));
  }

  public final void setValue(int newValue)
  {
    value = newValue;
    SwingUtilities.invokeLater(new ProgressUpdateTask(this));
  }
}
