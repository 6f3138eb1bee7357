package unnamed;

import java.util.Hashtable;

/**
 * Hands out request ids and remembers which URIs are currently
 * being processed, so the same URI is not requested twice at once.
 */
public class IdTracker
{
    public static Hashtable hostAddresses;
    public Hashtable seen;

    public IdTracker() {
        hostAddresses = new Hashtable();
        seen = new Hashtable();
    }

    public static int idCounter = 0;

    public synchronized final int next_request_id() {
        ++ idCounter;
        ++ activeCount;
        return (idCounter);
    }

    public static int activeCount = 0;
    public static int totalSize = 0;

    public final void reset() {
        totalSize = 0;
        hostAddresses.clear();
        seen.clear();
    }

    public synchronized final boolean tryClaim(String uri) {
        if (! seen.containsKey(uri)) {
            seen.put(uri, "");
            return (true);
        } else {
            return (false);
        }
    }

    public synchronized final void release(String uri, int size) {
        -- activeCount;
        totalSize += size;
        if (uri != null) {
            seen.remove(uri);
        }
    }
}
