package unnamed;

import javax.swing.table.DefaultTableModel;

/** The rows of an object list window: shown only, not edited in place. */
class RowTableModel2 extends DefaultTableModel {
	private static final long serialVersionUID = 1L;

	final javax.swing.JFrame owner;

	RowTableModel2(javax.swing.JFrame owner, Object[][] data, Object[] columns) {
		super(data, columns);
		this.owner = owner;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
