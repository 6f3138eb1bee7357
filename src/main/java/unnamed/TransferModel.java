package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The pre-load ("frett") queue: pages fetched for the browser and the mirror hand their links on
 * to it, and it starts PageLoader workers that fetch the queued links into the cache, a few at a
 * time. A link already queued or being fetched is not queued twice.
 */
public class TransferModel
{
  public static final int MAX_LOADERS = 4;

  public WebAssistantServer server;
  /** Queued TaskSpec entries, oldest first; a Vector, so the panels may read its size any time. */
  public Vector items = new Vector();
  /** Keys of the links queued or being fetched. */
  public Hashtable keys = new Hashtable();
  /** Workers started and not yet finished. */
  public int running = 0;

  public TransferModel(WebAssistantServer server)
  {
    this.server = server;
  }

  /**
   * Queues URL strings (frames, included files); filtered ones are dropped.
   */
  public final void addLinks(Vector links, String referer, int depth)
  {
    int count = links.size();
    for (int i = 0; i < count; i++)
    {
      try
      {
        DefaultPageResolver link = new DefaultPageResolver((String) links.elementAt(i), WebAssistantServer.settings);
        if (!link.hasError())
        {
          link.reset();
          queue(link, referer, depth);
        }
      }
      catch (Exception e)
      {
      }
    }
    finish(0);
  }

  /**
   * Queues page links the parser has already resolved and filtered.
   */
  public final void addGroupedLinks(Vector links, String referer, int depth)
  {
    int count = links.size();
    for (int i = 0; i < count; i++)
      queue((DefaultPageResolver) links.elementAt(i), referer, depth);
    finish(0);
  }

  private synchronized final void queue(DefaultPageResolver link, String referer, int depth)
  {
    String key = link.getKey();
    if (!keys.containsKey(key))
    {
      TaskSpec spec = new TaskSpec(link, referer);
      spec.depth = depth;
      keys.put(key, spec);
      items.addElement(spec);
    }
  }

  /**
   * The browser fetches this page itself now: it leaves the queue.
   */
  public synchronized final void reserve(String key)
  {
    Object spec = keys.get(key);
    if (spec != null && items.removeElement(spec))
      keys.remove(key);
  }

  /**
   * Called when transfers end (a worker passes 1 for itself, others 0) or links were queued:
   * starts workers for queued links while slots are free.
   */
  public synchronized final void finish(int done)
  {
    running -= done;
    while (running < MAX_LOADERS && !items.isEmpty())
    {
      TaskSpec spec = (TaskSpec) items.elementAt(0);
      items.removeElementAt(0);
      PageLoader loader = new PageLoader(server, spec.depth, 2);
      loader.resource = spec.getLink();
      loader.referer = spec.getReferer();
      running++;
      loader.start();
    }
  }

  /**
   * The statistics reset: drops the links still waiting.
   */
  public synchronized final void resetUptime()
  {
    int i = items.size();
    while (i-- > 0)
      keys.remove(((TaskSpec) items.elementAt(i)).getLink().getKey());
    items.removeAllElements();
  }
}
