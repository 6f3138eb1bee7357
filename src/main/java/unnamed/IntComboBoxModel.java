/*
 * A combo box model over a fixed int array that shows each number as a string. It stores whatever
 * object is selected without checking it against the items. Every selection change is reported to
 * the registered listeners as a contents change with indexes -1, -1.
 */
package unnamed;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class IntComboBoxModel implements ComboBoxModel
{
  public int[] items;
  public Object selectedItem;
  public transient Vector listeners;

  public IntComboBoxModel(int[] items)
  {
    listeners = new Vector();
    this.items = items;
  }

  public final void addListDataListener(ListDataListener l)
  {
    listeners.addElement(l);
  }

  public final Object getElementAt(int index)
  {
    return String.valueOf(items[index]);
  }

  public final Object getSelectedItem()
  {
    return selectedItem;
  }

  public final int getSize()
  {
    return items.length;
  }

  public final void removeListDataListener(ListDataListener l)
  {
    listeners.removeElement(l);
  }

  public final void setSelectedItem(Object anObject)
  {
    selectedItem = anObject;
    // The listeners, such as the combo box UI, are told the selection changed.
    ListDataEvent e = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, -1, -1);
    // Listeners are called from the last registered to the first.
    for (int i = listeners.size(); i-- > 0; )
      ((ListDataListener)listeners.elementAt(i)).contentsChanged(e);
  }
}
