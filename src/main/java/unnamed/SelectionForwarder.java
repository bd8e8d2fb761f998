/*
 * List selection listener that refreshes the item list dialog's detail view on every selection
 * event, including intermediate adjusting ones.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionForwarder implements ListSelectionListener {
    final ItemListDialog2 owner;
    SelectionForwarder(ItemListDialog2 parent) {
        owner = parent ;
    }
    @Override
    public void valueChanged(ListSelectionEvent e) {
        owner.refreshDetail();
    }
}
