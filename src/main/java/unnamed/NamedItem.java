package unnamed;

import java.io.File;
import java.util.Date;

/**
 * Item identified by a key.
 */
public class NamedItem {
    public String key;
    public boolean isDirectory = false;
    public int size = -2;

    public String date = null;

    public NamedItem(String newKey) {
        key = newKey;
    }

    /**
     * A cached file or directory as a listing shows it: name, directory flag, size (0 for a
     * directory) and modification date.
     */
    public NamedItem(String name, File file) {
        key = name;
        isDirectory = file.isDirectory();
        size = isDirectory ? 0 : (int) file.length();
        synchronized (ListingRenderer.dateFormat) {
            date = ListingRenderer.dateFormat.format(new Date(file.lastModified()));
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
