package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Shows the state of a snapshot list's entry by name, in a colour telling whether it needs applying. */
class StateCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (!isSelected && value instanceof DisplayState state) {
			setForeground(switch (state) {
			case NEW, OUTDATED -> new Color(0, 110, 0);
			case DELETED, ERROR -> Color.RED.darker();
			case IGNORED -> Color.GRAY;
			default -> table.getForeground();
			});
		}
		return this;
	}
}
