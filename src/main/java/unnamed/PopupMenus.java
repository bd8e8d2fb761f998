package unnamed;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JPopupMenu;

// Shares a popup menu among the components of a panel.
final class PopupMenus {

	private PopupMenus() {
	}

	/** Shows the menu where any component inside the container is right-clicked. */
	static void attach(Container container, JPopupMenu menu) {
		for (Component c : container.getComponents()) {
			c.addMouseListener(new PopupListener(menu));
			if (c instanceof Container inner) {
				attach(inner, menu);
			}
		}
	}
}
