package unnamed;

import java.awt.event.ActionEvent;

/** Pins the object-check editor above the other windows, or unpins it. */
public class PinAction extends EditorAction {

	public PinAction(MainFrame frame, String name) {
		super(frame, name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean pinned = !frame.isAlwaysOnTop();
		frame.setAlwaysOnTop(pinned);
		if (frame.pinToggle != null)
			frame.pinToggle.setSelected(pinned);
	}
}
