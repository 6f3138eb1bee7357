package unnamed;

/**
 * Item identified by a key.
 */
public class NamedItem {
    public String key;
    public boolean checked = false;
    public int level = -2;

    public String note = null;

    public NamedItem(String newKey) {
        key = newKey;
    }

    /**
     * NamedValue overrides this to return its value.
     */
    public String getKey() {
        return key;
    }

    public String toString() {
        return key;
    }
}
