package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/** While the tag-tree tool has the focus, it takes the navigation keys (see {@link MainController#handleKey}). */
class FrameFocusListener implements WindowFocusListener {

	final MainController controller;

	FrameFocusListener(MainController controller) {
		this.controller = controller;
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		controller.inputLocked = true;
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		controller.inputLocked = false;
	}
}
