package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/** Right-click on the item list ({@link ItemListDialog2}): selects the entry under the mouse and shows its menu. */
class ItemMouseListener extends MouseAdapter {
    final ItemListDialog2 owner;

    ItemMouseListener(ItemListDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        if (!SwingUtilities.isRightMouseButton(event)) {
            return;
        }
        int index = owner.itemList.locationToIndex(event.getPoint());
        if (index < 0) {
            return;
        }
        owner.itemList.setSelectedIndex(index);
        owner.showContextMenu(event);
    }
}
