/*
 * A read-only combo box over an IntComboBoxModel of the given values, drawn by a
 * StringCellRenderer. It starts at index 1, so it needs at least two values. Selecting an item
 * also sets the tooltip: fixed texts for entries 0 and 1, a text that includes the item for the
 * others, and defaultTooltip for null.
 */
package unnamed;

import javax.swing.JComboBox;
import javax.swing.ListModel;

public class IntComboBox extends JComboBox
{

    public IntComboBox(SwingEngine window, int values[])
    {
        super(new IntComboBoxModel(values));
        setRenderer(new StringCellRenderer(window));
        setSize(10, 10);
        setMaximumRowCount(values.length);
        setToolTipText("");
        setSelectedIndex(1);
        setEditable(false);
        setOpaque(false);
    }

    public final void setSelectedItem(Object item)
    {
        super.setSelectedItem(item);
        String s;
        if (item == null)
        {
            s = defaultTooltip;
        } else
        {
            ListModel listmodel = getModel();
            // The item is compared to the model's entries with equals, so equal values at other
            // positions get the fixed texts too.
            if (item.equals(listmodel.getElementAt(0)))
                s = TextTable.getString(300);
            else
            if (item.equals(listmodel.getElementAt(1)))
                s = TextTable.getString(172);
            else
                s = TextTable.getStringWithArg(146, item.toString());
        }
        setToolTipText(s);
    }

    public String defaultTooltip;
}
