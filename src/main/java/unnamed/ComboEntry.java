/*
 * A list entry that holds a label and a reload time; toString returns the label, which may be
 * null.
 */
package unnamed;

public class ComboEntry
{

    public ComboEntry(SwingEngine window)
    {
        reloadTime = 0L;
        label = null;
    }

    public final String toString()
    {
        return label;
    }

    public long reloadTime;
    public String label;
}
