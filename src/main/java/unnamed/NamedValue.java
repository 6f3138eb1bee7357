/*
 * Pairs a key with a value; getKey returns the value, and toString shows both as key -> value.
 */
package unnamed;

/**
 * Key with an attached value.
 */
public class NamedValue
        extends NamedItem {
    public String value;

    public NamedValue(String newKey, String newValue) {
        super(newKey);
        value = newValue;
    }

    public final String getKey() {
        return value;
    }

    public final String toString() {
        return key + " -> " + value;
    }
}
