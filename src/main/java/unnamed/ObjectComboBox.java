/*
 * A read-only combo box over an array of items that starts at index 1. The three-argument
 * constructor also installs a SeparatorCellRenderer, which casts every item to ComboEntry.
 * setSelectedItem sets the tooltip: one text for the first item, another for the last, a text
 * naming the item for the others, and defaultTooltip for null.
 */
package unnamed;

import javax.swing.JComboBox;
import javax.swing.ListModel;

public class ObjectComboBox extends JComboBox
{

    public ObjectComboBox(SwingEngine window, Object items[])
    {
        super(items);
        setSize(10, 10);
        setMaximumRowCount(items.length);
        setSelectedIndex(1);
        setEditable(false);
        setOpaque(false);
        setToolTipText("");
    }

    public ObjectComboBox(SwingEngine window, Object items[], int i)
    {
        this(window, items);
        setRenderer(new SeparatorCellRenderer(window));
    }

    public void setSelectedItem(Object item)
    {
        super.setSelectedItem(item);
        String s;
        if (item == null)
        {
            s = defaultTooltip;
        } else
        {
            ListModel listmodel = getModel();
            // The text indexes here match SeparatorCellRenderer's, so the closed box and the open
            // list give the same hints.
            if (item.equals(listmodel.getElementAt(0)))
                s = TextTable.getString(321);
            else
            if (item.equals(listmodel.getElementAt(getModel().getSize() - 1)))
                s = TextTable.getString(223);
            else
                s = TextTable.getStringWithArg(18, item.toString());
        }
        setToolTipText(s);
    }

    public String defaultTooltip;
}
