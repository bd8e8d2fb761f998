package unnamed;

import javax.swing.JPopupMenu;

/** Shows a context menu over a frame's view; the menu ({@link ManagedPopupMenu}) clears itself from here when hidden. */
class MenuHost {

	/** The menu shown now; null when none. */
	JPopupMenu popupMenu;
	private final Frame2 view;

	MenuHost(Frame2 view) {
		this.view = view;
	}

	static Frame2 getView(MenuHost host) {
		return host.view;
	}
}
