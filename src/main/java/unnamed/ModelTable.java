package unnamed;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** The table of the conflict dialog: its last column, a check box choosing the rows to open, is the only one edited. */
public class ModelTable extends JTable {

	private final MainFrame5 frame;

	public ModelTable(MainFrame5 frame, DefaultTableModel model) {
		super(model);
		this.frame = frame;
	}

	public MainFrame5 getFrame() {
		return frame;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return column == getColumnCount() - 1 ? Boolean.class : String.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return column == getColumnCount() - 1;
	}
}
