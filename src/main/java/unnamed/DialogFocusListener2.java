/*
 * Copies a window's focus state into the shared FocusTracker's focused flag: true when the window
 * gains focus, false when it loses focus.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class DialogFocusListener2 implements WindowFocusListener {
	final FocusTracker tracker;

	DialogFocusListener2(FocusTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void windowGainedFocus(WindowEvent event) {
		tracker.focused = true;
	}

	@Override
	public void windowLostFocus(WindowEvent event) {
		tracker.focused = false;
	}
}
