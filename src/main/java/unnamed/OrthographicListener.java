package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A view toolbar's button showing the view in parallel (orthographic) projection. */
class OrthographicListener extends MouseAdapter {

	private final ViewToolbar toolbar;

	OrthographicListener(ViewToolbar toolbar) {
		this.toolbar = toolbar;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		toolbar.flags.setProjection(ProjectionType.ORTHOGRAPHIC);
		toolbar.setProjection(ProjectionType.ORTHOGRAPHIC);
	}
}
