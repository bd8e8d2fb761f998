package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A view toolbar's button showing the view in perspective. */
class PerspectiveListener extends MouseAdapter {

	private final ViewToolbar toolbar;

	PerspectiveListener(ViewToolbar toolbar) {
		this.toolbar = toolbar;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		toolbar.flags.setProjection(ProjectionType.PERSPECTIVE);
		toolbar.setProjection(ProjectionType.PERSPECTIVE);
	}
}
