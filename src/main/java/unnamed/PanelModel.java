package unnamed;

import javax.swing.table.TableModel;

// The environment of a settings panel, holding the table model of the panel's data.
public class PanelModel extends AppContext3 {
	private final TableModel tableModel;

	public PanelModel(TableModel tableModel) {
		this.tableModel = tableModel;
	}

	public TableModel getTableModel() {
		return tableModel;
	}
}
