/*
 * Keeps a PointEditorFrame registered in the project's focus tracker while it has focus: gaining
 * focus adds the window and losing focus removes it.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class ViewFocusListener implements WindowFocusListener {

	private final Project3 controller;
	final PointEditorFrame window;
	
	ViewFocusListener(PointEditorFrame window, Project3 controller) {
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
