/*
 * Copies the panel's current value into its progress bar when run, as queued by
 * ProgressPanel.setValue.
 */
package unnamed;

public final class ProgressUpdateTask implements Runnable
{
  public final ProgressPanel panel;

  public ProgressUpdateTask(ProgressPanel panel)
  {
    this.panel = panel;
  }

  public final void run()
  {
    panel.progressBar.setValue(panel.value);
  }
}
