package unnamed;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/** The table of a list window: one row selected at a time, filling its scroll pane. */
class ItemTable extends JTable {
	private static final long serialVersionUID = 1L;

	final JFrame owner;

	ItemTable(JFrame owner, TableModel model) {
		super(model);
		this.owner = owner;
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setFillsViewportHeight(true);
	}
}
