package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

/** Selects the right-clicked row of the table and shows the popup menu there. */
class TablePopupListener extends PopupListener {

	private final JTable table;

	TablePopupListener(JTable table, JPopupMenu popup) {
		super(popup);
		this.table = table;
	}

	@Override
	void maybeShowPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
			int row = table.rowAtPoint(e.getPoint());
			if (row >= 0) {
				table.setRowSelectionInterval(row, row);
			}
		}
		super.maybeShowPopup(e);
	}
}
