package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;

/**
 * Mouse handler of a table: in the snapshot list a double click on a row opens the details of
 * its entry; in other windows the clicks are handed on to the window's own mouse handling.
 */
class TableMouseHandler extends MouseAdapter {
	private final EntryCache cache;
	private final MouseListener owner;

	TableMouseHandler(EntryCache cache) {
		this.cache = cache;
		this.owner = null;
	}

	/** Hands the clicks on to the window's own handling (the item picker's). */
	TableMouseHandler(MouseListener window) {
		this.cache = null;
		this.owner = window;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (owner != null) {
			owner.mouseClicked(e);
			return;
		}
		if (e.getClickCount() != 2 || !(e.getSource() instanceof JTable)) {
			return;
		}
		int row = ((JTable) e.getSource()).rowAtPoint(e.getPoint());
		if (row >= 0) {
			cache.openDetails(cache.getEntryAtRow(row));
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (owner != null) {
			owner.mousePressed(e);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (owner != null) {
			owner.mouseReleased(e);
		}
	}
}
