package unnamed;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** Shows an entry of the item list ({@link ItemListDialog2}) by its name; the one applied to the open project in bold. */
class ItemCellRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        Frame2 frame = AppRegistry.getCurrent();
        boolean applied = frame != null && value != null && value.equals(frame.getSelectedItem());
        setFont(getFont().deriveFont(applied ? Font.BOLD : Font.PLAIN));
        return this;
    }
}
