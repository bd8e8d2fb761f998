package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Custom list cell renderer used to display styled entries in a JList. Each
 * list item is expected to be an Object[] containing style information:
 * [0] = Font, [1] = Color, [2] = Icon (optional), [3] = String (cell text).
 *
 * The renderer delegates layout and base configuration to a
 * DefaultListCellRenderer,
 * then applies the per-item styling dynamically.
 */
class StyledListCellRenderer implements ListCellRenderer {

    protected DefaultListCellRenderer delegate;
    final FileChooserPanel owner;

    /**
     * Constructs the renderer and initializes internal components.
     */
    StyledListCellRenderer(FileChooserPanel parent) {
        owner = parent;
        delegate = new DefaultListCellRenderer();
    }

    /**
     * Configures and returns the visual component for a list cell.
     *
     * This method applies the font, foreground color, icon, and text extracted
     * from the item object. If the item is not an Object[], fallback defaults
     * from the list are used.
     *
     * @param list       the JList requesting the renderer component
     * @param value      the item to render (expected: Object[] of styled data)
     * @param index      the index of the cell being rendered
     * @param isSelected true if the cell is selected
     * @param cellHasFocus true if the cell currently has focus
     *
     * @return a configured JLabel instance representing the styled list entry
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        Icon icon = null;
        Font font = null;
        Color color = null;
        String string = null;

        JLabel renderer = (JLabel) delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        if (value instanceof Object[]) {
            Object[] details = (Object[]) value;

            font = (Font) details[0];
            color = (Color) details[1];
            icon = (Icon) details[2];
            string = (String) details[3];

        } else {
            font = list.getFont();
            color = list.getForeground();
            string = "";
        }

        if (!isSelected)
            renderer.setForeground(color);
        if (icon != null)
            renderer.setIcon(icon);
        renderer.setText(string);
        renderer.setFont(font);

        return renderer;
    }
}
