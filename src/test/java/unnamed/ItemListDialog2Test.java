package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.Test;

/** The item list of the open project (opened from the axis panel's item button): its entries and their menu. */
class ItemListDialog2Test {

    @Test
    void applyFromTheMenuMakesTheRightClickedCategoryTheProjectsItem() throws Exception {
        // This makes sure the viewer window and its current frame exist.
        ViewerFixture.window();
        Frame2 frame = AppRegistry.getCurrent();
        ItemNode root = frame.getDefaultItem();
        Category walls = new Category(null, 901, "walls");
        root.insertCategory(walls);
        // The list holds this node, which is compared by identity below.
        ItemNode node = root.find(walls);
        ItemListDialog2[] dialog = new ItemListDialog2[1];
        try {
            DialogWatcher.onEdt(() -> {
                dialog[0] = new ItemListDialog2(null, "Items", false);
                dialog[0].setVisible(true);
            });
            ItemListDialog2 window = dialog[0];
            assertSame(root, window.itemList.getSelectedValue(), "the project's default item is chosen first");
            assertTrue(window.itemList.getModel().getSize() >= 2);

            DialogWatcher.onEdt(() -> {
                // If the node is not listed, index stays -1, getCellBounds gives null and the test
                // fails at cell.x.
                int index = -1;
                for (int i = 0; i < window.itemList.getModel().getSize(); i++) {
                    if (window.itemList.getModel().getElementAt(i) == node) {
                        index = i;
                    }
                }
                Rectangle cell = window.itemList.getCellBounds(index, index);
                // This is a right-button press 5,3 pixels inside the node's cell, flagged as a
                // popup trigger, as a real right click would be.
                window.itemList.dispatchEvent(new MouseEvent(window.itemList, MouseEvent.MOUSE_PRESSED,
                        System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, cell.x + 5, cell.y + 3, 1, true,
                        MouseEvent.BUTTON3));
            });
            DialogWatcher.onEdt(() -> {
                assertSame(node, window.itemList.getSelectedValue());
                // The open popup heads the menu selection path.
                javax.swing.MenuElement[] opened = javax.swing.MenuSelectionManager.defaultManager().getSelectedPath();
                JPopupMenu menu = opened.length > 0 && opened[0] instanceof JPopupMenu popup ? popup : null;
                assertNotNull(menu, "the item's menu shows");
                JMenuItem apply = null;
                for (java.awt.Component c : menu.getComponents()) {
                    if (c instanceof JMenuItem item && item.getText().startsWith("Apply")) {
                        apply = item;
                    }
                }
                // If no entry starts with "Apply", apply is null and the test fails here.
                apply.doClick();
                // The popup is closed so that it does not stay in the selection path for later
                // tests.
                menu.setVisible(false);
            });
            assertSame(node, frame.getSelectedItem());
            assertSame(node, AppRegistry.getInstance().getSelected());
        } finally {
            // This undoes the choice and the added category, so the shared frame looks as it did
            // before for other tests.
            frame.apply(null);
            root.removeCategory(walls);
            if (dialog[0] != null) {
                DialogWatcher.onEdt(dialog[0]::dispose);
            }
        }
    }
}
