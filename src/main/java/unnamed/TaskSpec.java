package unnamed;

/**
 * One link waiting to be fetched, with the page that referred to it and, in the pre-load queue,
 * the depth it was queued at.
 */
public class TaskSpec
{
  public DefaultPageResolver link;
  public String referer;
  public int depth;

  public TaskSpec(DefaultPageResolver link, String referer)
  {
    this.link = link;
    this.referer = referer;
  }

  public final DefaultPageResolver getLink()
  {
    return link;
  }

  public final String getReferer()
  {
    return referer;
  }
}
