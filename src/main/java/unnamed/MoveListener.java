package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

/** A view toolbar's move button: the camera steps that way, and keeps stepping while the button is held. */
class MoveListener extends MouseAdapter {

	/** the time between steps while the button is held, in milliseconds */
	static final int REPEAT = 100;

	private final ViewToolbar toolbar;
	private final MoveDirection direction;
	private final Timer repeat;

	MoveListener(ViewToolbar toolbar, MoveDirection direction) {
		this.toolbar = toolbar;
		this.direction = direction;
		this.repeat = new Timer(REPEAT, e -> direction.apply(toolbar.flags));
		repeat.setInitialDelay(3 * REPEAT);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		direction.apply(toolbar.flags);
		repeat.restart();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		repeat.stop();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		repeat.stop();
	}
}
