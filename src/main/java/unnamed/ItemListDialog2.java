/*
 * Shows a dialog that lists the items from AppRegistry in a scrollable JList, a detail panel for
 * the selected item built by DetailFactory, and a context menu that offers activate and apply,
 * plus open for editable items. Selection events go through SelectionForwarder and mouse events
 * through ItemMouseListener, and both hold a reference to this dialog. Layout constraints and
 * labels come from a static string table that is filled once when the class loads. reloadItems
 * rebuilds the list model and keeps the previous selection, or falls back to the current default
 * item. refresh runs reloadItems and then rebuilds the detail panel from the resulting selection.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class ItemListDialog2 extends JDialog implements KeyHandler {
    private static final long serialVersionUID = 1L;
    /**
     * Holds the shown items; reloadItems replaces its whole model instead of editing the existing
     * one.
     */
    JList<ListItem> itemList;
    /**
     * The panel now in the content pane; it is removed before a replacement is added, so at most
     * one detail panel is shown.
     */
    private JComponent detailPanel;
    /**
     * The item whose detail panel is shown; it is compared by reference, so selecting the same
     * item again does not rebuild the panel.
     */
    private DetailModel currentEditor;
    /**
     * Filled by the static initializer; the constructor, the context menu and showSelectedDetail
     * read fixed indexes from it.
     */
    private static final String[] strings;
    
    public ItemListDialog2(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        Container contentPane = getContentPane();
        final String[] strings = ItemListDialog2.strings;
        // Column and row constraints come from the table; the list is added with entry 4 and the
        // detail panel later with entry 1.
        contentPane.setLayout(new MigLayout("", strings[5], strings[7]));
        itemList = new JList<>();
        JScrollPane pane = new JScrollPane(itemList);
        getContentPane().add(pane, strings[4]);
        itemList.setCellRenderer(new ItemCellRenderer());
        itemList.addListSelectionListener(new SelectionForwarder(this));
        itemList.addMouseListener(new ItemMouseListener(this));
        setPreferredSize(new Dimension(600, 600));
        // The list is filled and its selection set before the dialog is positioned, so it is
        // populated when first shown.
        reloadItems();
        setLocationRelativeTo(owner);
    }
    
    /**
     * The lambdas capture the item selected when the event arrives, so later selection changes do
     * not change what the entries act on; the method returns true in every case.
     */
    protected final boolean showContextMenu(MouseEvent event) {
        ListItem selected = itemList.getSelectedValue();
        final String[] strings = ItemListDialog2.strings;
        Messages activateLabel = new Messages(strings[8]);
        SimpleMenuEntry activateEntry = new SimpleMenuEntry(activateLabel, false, strings[6], () -> activateItem(selected));
        Messages applyLabel = new Messages(strings[0]);
        SimpleMenuEntry applyEntry = new SimpleMenuEntry(applyLabel, true, strings[9], () -> applyItem(selected));
        List menu = new ArrayList<>();
        menu.add(activateEntry);
        menu.add(applyEntry);
        // Only editable items get the third entry, which opens them through DialogRegistry.
        if (selected instanceof EditableItem editable) {
            Messages openLabel = new Messages(strings[2]);
            menu.add(new SimpleMenuEntry(openLabel, false, strings[3], () -> DialogRegistry.getInstance().openItem(editable)));
        }
        new ContextMenu(menu).createPopupMenu(event.getComponent(), event.getX(), event.getY());
        return true;
    }

    /**
     * Opens an editable item in ItemEditor with its own properties and an ItemNode through
     * EditableItem.openNode, then applies the list's current selection rather than the argument.
     */
    protected void activateItem(ListItem item) {
        AppSession session = AppRegistry.getSession();
        final String[] strings = SettingsDialog2.getStrings();
        Container2 container = session.getContainer();
        if (item instanceof EditableItem editable) {
            ItemEditor.open(editable, container, editable.getProperties());
            // When SettingsDialog2.getStrings returns null, an editable item is applied here and
            // the ItemNode branch is never reached for it.
            if (strings == null) {
                applySelected();
                return;
            }
        }
        if (item instanceof ItemNode) {
            EditableItem.openNode((ItemNode) item, container);
        }
        applySelected();
    }

    /**
     * Registers the dialog only around setVisible; for a modal dialog that call blocks, so
     * registration lasts while the dialog is open.
     */
    public void display() {
        DialogRegistry.getInstance().register(this);
        this.setVisible(true);
        DialogRegistry.getInstance().unregister(this);
    }

    void reloadItems() {
        final String[] strings = SettingsDialog2.getStrings();
        ListItem previous = null;
        // The selection is read before the model is swapped, because JList.setModel clears it.
        if (!itemList.isSelectionEmpty()) {
            previous = itemList.getSelectedValue();
        }
        ItemNode defaultItem = AppRegistry.getCurrent().getDefaultItem();
        ListItem[] items = AppRegistry.getItems(true);
        DefaultListModel model = new DefaultListModel<>();
        // A non-null guard skips the first bounds check.
        boolean skipCheck = strings != null;
        for (int index = 0; skipCheck || index < items.length; index++) {
            skipCheck = false;
            model.addElement(items[index]);
        }
        itemList.setModel(model);
        // With no earlier selection, rows are scanned for one equal to the default item, and
        // equals is called on defaultItem.
        if (previous == null) {
            boolean skipRowCheck = strings != null;
            for (int row = 0; skipRowCheck || row < itemList.getModel().getSize(); row++) {
                skipRowCheck = false;
                if (defaultItem.equals(itemList.getModel().getElementAt(row))) {
                    itemList.setSelectedIndex(row);
                    // With a null table the first match ends the scan; otherwise the scan goes on,
                    // and a later equal row would take the selection.
                    if (strings == null) {
                        return;
                    }
                }
            }
            return;
        }
        // Selects by equals without scrolling; if the previous item is gone from the new list, no
        // row stays selected.
        itemList.setSelectedValue(previous, false);
    }

    /**
     * Rebuilds only when the selection is non-null and differs by reference from currentEditor, so
     * an empty selection keeps the old panel; pack resizes the dialog to the new panel before
     * validate and repaint.
     */
    private void showSelectedDetail() {
        DetailModel selected = itemList.getSelectedValue();
        if (currentEditor != selected && selected != null) {
            Container contentPane = getContentPane();
            if (detailPanel != null) {
                contentPane.remove(detailPanel);
            }
            currentEditor = selected;
            detailPanel = DetailFactory.createPanel(currentEditor);
            contentPane.add(detailPanel, strings[1]);
            pack();
            contentPane.validate();
            contentPane.repaint();
        }
    }

    final void applySelected() {
        applyItem(itemList.getSelectedValue());
    }

    private void applyItem(ListItem item) {
        AppRegistry.getCurrent().apply(item);
        // updateUI re-creates the list's UI delegate so every cell is rendered again after apply.
        itemList.updateUI();
    }

    final void refreshDetail() {
        showSelectedDetail();
    }

    @Override
    public boolean handleKey(KeyEvent e) {
        return false;
    }

    /**
     * The list and its selection must be restored first, because refreshDetail builds the panel
     * from that selection.
     */
    public void refresh() {
        reloadItems();
        refreshDetail();
    }

    // Decodes the string table: length-prefixed chunks, each XORed with a part key and a 7-entry mask.
    static {
        // Ten slots, one per chunk; the two parts together must hold no more than ten chunks, or
        // the write overflows the array.
        String[] decoded = new String[10];
        int count = 0;
        String data = "\002i\035C g<+|M\\<+- m\010Ky.<&tM[6g<+|MX65#0i\014L<\015 |\001Cyvhs5\012]60\004\014i\010A\004,i\010A\015 |\001Cywhs5\012]60";
        int dataLength = "\002i\035C g<+|M\\<+- m\010Ky.<&tM[6g<+|MX65#0i\014L<\015 |\001Cyvhs5\012]60\004\014i\010A\004,i\010A\015 |\001Cywhs5\012]60".length();
        // The first chunk length is given here as a char; each later length is the char that
        // follows the previous chunk.
        char chunkLength = '(';
        // Starts at -1 because each pass increments position first, which steps over the length
        // char before the chunk.
        int position = -1;
        int key = 113;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 50;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 28;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 40;
                        break;
                    case 5:
                        mask = 54;
                        break;
                    default:
                        mask = 57;
                        break;
                }
                // Each char is XORed with key ^ mask; for key 113 at index 0 that is 113 ^ 50 =
                // 67.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interned, so equal entries share one instance.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // When the first part runs out, the second part is read with key 5 and the same masks;
            // lastPart stops the loop after it.
            data = "l_,k]K\006\005X)+U\011\017\002]i#\001TNX\0325=D_Pj6~)BD\020Q\004u7p\010V\016m2[RHR\013l\012k4Z\037Z^\001u\006\010v\016m2[RHR\005V\035i7T";
            dataLength = "l_,k]K\006\005X)+U\011\017\002]i#\001TNX\0325=D_Pj6~)BD\020Q\004u7p\010V\016m2[RHR\013l\012k4Z\037Z^\001u\006\010v\016m2[RHR\005V\035i7T".length();
            chunkLength = '(';
            position = -1;
            key = 5;
            lastPart = true;
        }
        strings = decoded;
    }
}
