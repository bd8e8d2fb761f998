package unnamed;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/** Keeps a window that is no BaseDialog in its project's focus tracker, as WindowFocusHandler does for dialogs. */
class FrameFocusHandler implements WindowFocusListener {
	private final Window window;
	private final AppContext3 context;

	FrameFocusHandler(Window window, AppContext3 context) {
		this.window = window;
		this.context = context;
	}

	@Override
	public void windowGainedFocus(WindowEvent event) {
		if (context != null && context.getProject() != null) {
			context.getProject().getFocusTracker().addWindow(window);
		}
	}

	@Override
	public void windowLostFocus(WindowEvent event) {
		if (context != null && context.getProject() != null) {
			context.getProject().getFocusTracker().removeWindow(window);
		}
	}
}
