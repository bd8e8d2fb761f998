package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** The planner's help button: shows what can be done on the tab in front. */
class ToolAction0 extends AbstractAction {
	final MainFrame5 frame;

	ToolAction0(MainFrame5 frame, final String label) {
		super(label);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JOptionPane.showMessageDialog(frame, frame.buildTabSummary(), frame.getTitle(), JOptionPane.INFORMATION_MESSAGE);
	}
}
