package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Applies the item chosen in the side control panel's item combo to the open project (as the item list's "apply" does). */
class ItemSelectionListener implements ActionListener {
    final ColorTogglePanel owner;

    ItemSelectionListener(ColorTogglePanel parent) {
        owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ListItem item = (ListItem) owner.itemCombo.getSelectedItem();
        Frame2 frame = AppRegistry.getCurrent();
        if (item == null || frame == null || item.matches(frame.getSelectedItem())) {
            return;
        }
        frame.apply(item);
    }
}
