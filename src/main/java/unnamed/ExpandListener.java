package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** The collapse button of a view toolbar: once the bar is collapsed, the view is drawn again without it. */
class ExpandListener extends MouseAdapter {

	private final ViewToolbar toolbar;

	ExpandListener(ViewToolbar toolbar) {
		this.toolbar = toolbar;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		toolbar.getView().repaint();
	}
}
