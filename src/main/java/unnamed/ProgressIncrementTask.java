/*
 * Copies the panel's current value into its progress bar, queued by ProgressPanel.increment to run
 * on the event dispatch thread.
 */
package unnamed;

public final class ProgressIncrementTask implements Runnable
{
  public final ProgressPanel panel;

  public ProgressIncrementTask(ProgressPanel panel)
  {
    this.panel = panel;
  }

  public final void run()
  {
    panel.progressBar.setValue(panel.value);
  }
}
