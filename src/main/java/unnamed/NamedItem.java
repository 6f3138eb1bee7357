package unnamed;

import java.io.File;
import java.util.Date;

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
     * A cached file or directory as a listing shows it: name, directory flag, size (0 for a
     * directory) and modification date.
     */
    public NamedItem(String name, File file) {
        key = name;
        checked = file.isDirectory();
        level = checked ? 0 : (int) file.length();
        synchronized (ListingRenderer.dateFormat) {
            note = ListingRenderer.dateFormat.format(new Date(file.lastModified()));
        }
    }

    /**
     * Orders by name.
     */
    public int compareTo(NamedItem other) {
        return key.compareTo(other.key);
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
