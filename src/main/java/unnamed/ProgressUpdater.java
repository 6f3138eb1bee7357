package unnamed;

/**
 * Runs on the event dispatch thread after ProgressPanel.reset. It puts the panel's maximum and value
 * into its progress bar as they are when it runs.
 */
public final class ProgressUpdater implements Runnable
{
  public final ProgressPanel panel;

  public ProgressUpdater(ProgressPanel panel)
  {
    this.panel = panel;
  }

  public final void run()
  {
    panel.progressBar.setMaximum(panel.maximum);
    panel.progressBar.setValue(panel.value);
  }
}
