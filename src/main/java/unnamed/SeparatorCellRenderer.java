/*
 * Draws ComboEntry items: an entry with a null label appears as a new horizontal separator, and
 * any other entry as its label. For the selected row it also sets the list's tooltip by position,
 * using one text for the first row, one for the last, and a text that includes the label for the
 * rest.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class SeparatorCellRenderer extends BasicComboBoxRenderer
{

    public SeparatorCellRenderer(SwingEngine window)
    {
        setOpaque(true);
        setBorder(new EmptyBorder(1, 1, 1, 1));
    }

    public final Component getListCellRendererComponent(JList list, Object value, int i, boolean isSelected, boolean cellHasFocus)
    {
        // The cast throws a ClassCastException for any value that is not a ComboEntry.
        ComboEntry entry;
        // an entry without a label is shown as a separator
        if ((entry = (ComboEntry) value).label == null)
            return new JSeparator(SwingConstants.HORIZONTAL);
        if (isSelected)
        {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
            String s;
            // Position comes from the row index, not from the entry, so the first and last rows
            // always get the fixed texts.
            if (i == 0)
                s = TextTable.getString(321);
            else
            if (i == list.getModel().getSize() - 1)
                s = TextTable.getString(223);
            else
                s = TextTable.getStringWithArg(18, entry.label);
            list.setToolTipText(s);
        } else
        {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        setText(entry.label);
        return this;
    }
}
