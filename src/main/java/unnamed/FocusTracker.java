package unnamed;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;

/** A frame that knows whether it has the focus, with a menu item keeping it above the other windows. */
@SuppressWarnings("serial")
class FocusTracker extends JFrame {

	/** Whether the frame has the focus now. */
	boolean focused;
	final JCheckBoxMenuItem alwaysOnTopItem;

	FocusTracker(String title, String alwaysOnTopLabel) {
		super(title);
		addWindowFocusListener(new DialogFocusListener2(this));
		alwaysOnTopItem = new JCheckBoxMenuItem(new ToggleAlwaysOnTopAction(this, alwaysOnTopLabel));
		alwaysOnTopItem.setSelected(isAlwaysOnTop());
	}
}
