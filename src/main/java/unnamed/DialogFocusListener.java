package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class DialogFocusListener implements WindowFocusListener {
	
	private final Project3 controller;
	final java.awt.Window window;
	
	DialogFocusListener(java.awt.Window window, Project3 controller) {
		this.window = window;
		this.controller = controller;
	}

	/** For a dialog of the application: its focus is tracked among the windows of the open project (of its own without one). */
	DialogFocusListener(java.awt.Window window) {
		this.window = window;
		Project3 project = AppContext3.getCurrent().getProject();
		this.controller = project != null ? project : new Project3(AppContext3.getCurrent());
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
