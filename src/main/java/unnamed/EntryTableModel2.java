package unnamed;

import javax.swing.table.DefaultTableModel;

// The table model of SettingsPanel4's entry table: rows of values under the given column names.
class EntryTableModel2 extends DefaultTableModel {
	private static final long serialVersionUID = 1L;
	final SettingsPanel4 owner;

	EntryTableModel2(SettingsPanel4 owner, Object[][] data, String[] columnNames) {
		super(data, columnNames);
		this.owner = owner;
	}
}
