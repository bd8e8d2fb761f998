package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Keeps the planner's window above the others while its toggle is on. */
class ToolAction1 extends AbstractAction {
	final MainFrame5 frame;
	private final MainFrame5 dialogParent;

	ToolAction1(MainFrame5 frame, final String label, final MainFrame5 dialogParent) {
		super(label);
		this.frame = frame;
		this.dialogParent = dialogParent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.setAlwaysOnTop(frame.alwaysOnTopToggle.isSelected());
	}
}
