package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class DialogFocusListener implements WindowFocusListener {
	
	private final Project3 controller;
	final ObjectListFrame window;
	
	DialogFocusListener(ObjectListFrame window, Project3 controller) {
		this.window = window;
		this.controller = controller;
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		controller.getFocusTracker().removeWindow(window);
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		controller.getFocusTracker().addWindow(window);
	}
}
