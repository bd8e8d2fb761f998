package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Shows the file name of a snapshot list's entry, with its whole path as tooltip. */
class NameCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		int modelRow = table.convertRowIndexToModel(row);
		if (table.getModel() instanceof RowTableModel model && modelRow < model.getRowCount()) {
			setToolTipText(model.getRow(modelRow).getFilePath());
		}
		return this;
	}
}
