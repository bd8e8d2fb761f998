/*
 * Handles right-button presses on the owner dialog's table. A press in column 0 asks for
 * confirmation and then deletes that row and its timeline node from the scene. A press in column 2
 * or 3 opens a context menu for the item or category named in that cell.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;

import geom.Point2;

class ListTableMouseListener implements MouseListener {

	
	
	final SceneEditDialog owner;

	ListTableMouseListener(SceneEditDialog owner) {
		this.owner = owner;
	}

	@Override
	public void mouseReleased(MouseEvent event) {
	}

	@Override
	public void mousePressed(MouseEvent event) {
		Point2 mouse = new Point2(event.getX(), event.getY());

		switch (event.getButton()) {
		case MouseEvent.BUTTON3:
			break;
		default:
			return;
		}

		int row = owner.table.rowAtPoint(event.getPoint());
		// The column is looked up only when a row was hit, so a press below the last row gives col
		// -1, matches no branch and keeps row valid wherever it is used.
		int col = row == -1 ? -1 : owner.table.columnAtPoint(event.getPoint());

		if (col == 0) {
			String item = (String) owner.tableModel.getValueAt(row, col);

			// The node is resolved while the row still exists; the table row and the scene node
			// are removed together only on a yes answer.
			TimelineNode item2 = owner.scene.findKeyByName(item);
			 String n = strings[0];
					int opt = JOptionPane.showConfirmDialog(owner, n,strings[1],
							JOptionPane.YES_NO_OPTION);
					if (opt != JOptionPane.OK_OPTION) {
						return;
					} else {
						owner.tableModel.removeRow(row);
						owner.scene.removeNode(item2);
						return;
					}


		}


		if (col == 2) {
			String item2 = (String) owner.table.getValueAt(row, col);
			// The cell text is the key into the keyframe panel's item map, and the menu opens at
			// the press point within the pressed component.
			Item3 item = (Item3) owner.keyframePanel.getItemsByName().get(item2);
			ContextMenu menu = new ContextMenu(item,this);
			menu.createPopupMenu(event.getComponent(), (int)mouse.x, (int)mouse.y);
			return;
		}
		if (col == 3) {
			String item2 = (String) owner.table.getValueAt(row, col);
			Category item = (Category) owner.keyframePanel.getCategoriesByName().get(item2);
			ContextMenu menu = new ContextMenu(item,this);
			menu.createPopupMenu(event.getComponent(), (int)mouse.x, (int)mouse.y);
		}

	}

	@Override
	public void mouseClicked(MouseEvent event) {
	}

	@Override
	public void mouseEntered(MouseEvent event) {
	}

	@Override
	public void mouseExited(MouseEvent event) {
	}



	private static final String[] strings;

	// decodes the string table chunk by chunk
	static {
		String[] decoded = new String[2];
		int strIndex = 0;
		String encrypted = "GG\0015d'taJ\005)26&tA\007zt0;x\002\0302wb'vG\002?2}\014GG\0015d'taP\0159y";
		int limit = "GG\0015d'taJ\005)26&tA\007zt0;x\002\0302wb'vG\002?2}\014GG\0015d'taP\0159y".length();
		char chunkSize = 34;
		int chunkStart = -1;
		while (true) {
			// Chunks are read back to back: the first is 34 chars long, and after each one the
			// char at the next position gives the following chunk's length, which the increment at
			// the top of the loop then skips.
			chunkStart++;
			char[] chars = encrypted.substring(chunkStart, chunkStart + chunkSize).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 72;
					break;
				case 1:
					key = 127;
					break;
				case 2:
					key = 49;
					break;
				case 3:
					key = 7;
					break;
				case 4:
					key = 79;
					break;
				case 5:
					key = 31;
					break;
				default:
					key = 9;
					break;
				}
				chars[index] = (char) (chars[index] ^ (93 ^ key));
				index++;
			} while (index < chars.length);
			decoded[strIndex++] = new String(chars).intern();
			if ((chunkStart += chunkSize) < limit) {
				chunkSize = encrypted.charAt(chunkStart);
				continue;
			}
			break;
		}
		strings = decoded;
	}
	
}
