/*
 * Acts on right-button presses in a PointEditorFrame's table, using the current selection rather
 * than the cell under the pointer. Column 0 opens a context menu for the timeline node of that key
 * number, column 1 opens one for the named item, and column 2 opens a new ObjectListFrame for the
 * named category.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import geom.Point2;

class TableClickListener implements MouseListener {

	final PointEditorFrame window;
	
	TableClickListener (PointEditorFrame window) {
		this.window = window;
	}
	
	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		Point2 mouse = new Point2(e.getX(), e.getY());
		switch (e.getButton()) {
		case MouseEvent.BUTTON3:
			break;
		default:
			return;
		}

		int row = window.table.getSelectedRow();
		int col = window.table.getSelectedColumn();
		// With no column selected, col is -1 and no branch runs; column 0 holds an Integer, which
		// is turned into text for the name lookup.
		if (col == 0) {
			int item = (Integer) window.table.getValueAt(row, col);
			TimelineNode node1 = window.tool.findKeyByName(item + "");
			ContextMenu menu = new ContextMenu(node1,this);
			menu.createPopupMenu(e.getComponent(), (int)mouse.x, (int)mouse.y);
		}
		if (col == 1) {
			String item2 = (String) window.table.getValueAt(row, col);
			Item3 node2 = window.itemsByName.get(item2);
			ContextMenu menu = new ContextMenu(node2,this);
			menu.createPopupMenu(e.getComponent(), (int)mouse.x, (int)mouse.y);
		}
		if (col == 2) {
			String item3 = (String) window.table.getValueAt(row, col);
			Category node3 = window.sheetsByName.get(item3);
			ObjectListFrame frame = new ObjectListFrame(window.project,node3);
			frame.setVisible(true);
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}


}
