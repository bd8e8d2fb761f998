package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A click on a collapsed view toolbar (its button) shows the bar again. */
class SidePanelListener extends MouseAdapter {

	private final ViewToolbar toolbar;

	SidePanelListener(ViewToolbar toolbar) {
		this.toolbar = toolbar;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// A release of any mouse button expands the bar.
		toolbar.setCollapsed(false);
	}
}
