/*
 * A renderer used by IntComboBox. String values are drawn as their text in either the list colours
 * or the selection colours. For the selected row it also sets the list's tooltip by index, with
 * the same texts as IntComboBox.setSelectedItem for entries 0 and 1. For a value that is not a
 * String, the text and colours are left as they were.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class StringCellRenderer extends BasicComboBoxRenderer
{

    public StringCellRenderer(SwingEngine window)
    {
        setOpaque(true);
        setBorder(new EmptyBorder(1, 1, 1, 1));
    }

    public final Component getListCellRendererComponent(JList list, Object value, int i, boolean isSelected, boolean cellHasFocus)
    {
        if (value instanceof String)
        {
            String s = (String) value;
            if (isSelected)
            {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
                String tooltip;
                switch (i)
                {
                    case 0:
                        tooltip = TextTable.getString(300);
                        break;
                    case 1:
                        tooltip = TextTable.getString(172);
                        break;
                    default:
                        // Passes the row index as the argument, so row 5 gives "5".
                        tooltip = TextTable.getStringWithArg(146, String.valueOf(i));
                        break;
                }
                list.setToolTipText(tooltip);
            } else
            {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            setText(s);
        }
        return this;

    }
}
