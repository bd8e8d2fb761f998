package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/** While the records browser has the focus, it takes the navigation keys (see MainFrame3.handleKey). */
class MainFrameFocusHandler implements WindowFocusListener {

	final MainFrame3 frame;

	MainFrameFocusHandler(MainFrame3 frame) {
		this.frame = frame;
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		frame.navigationKeysEnabled = true;
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		frame.navigationKeysEnabled = false;
	}
}
