package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Remembers where the undecorated splash was grabbed, for {@link WindowDragListener}. */
class DragStartListener extends MouseAdapter {
	final SplashFrame frame;

	DragStartListener(SplashFrame frame) {
		this.frame = frame;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		SplashFrame.dragPoint = e.getPoint();
	}
}
