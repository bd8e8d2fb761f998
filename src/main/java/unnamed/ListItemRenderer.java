package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** Shows the entries of the format and item combos by their names, translated; the default entry (no name) as "-". */
public class ListItemRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		String name = value == null ? "" : value.toString();
		String text = value instanceof ListItem && name.isEmpty() ? "-" : Translator.translate(name);
		return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
	}
}
