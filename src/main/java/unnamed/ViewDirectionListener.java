package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A view toolbar's view button: the camera looks from that side (front, right, above) at what it turns around. */
class ViewDirectionListener extends MouseAdapter {

	private final ViewToolbar toolbar;
	private final ViewDirection direction;

	ViewDirectionListener(ViewToolbar toolbar, ViewDirection direction) {
		this.toolbar = toolbar;
		this.direction = direction;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		toolbar.flags.setViewDirection(direction);
	}
}
