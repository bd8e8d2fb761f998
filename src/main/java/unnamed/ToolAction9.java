package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/** Shows the project's history: the changes made to it, in the history tab. */
class ToolAction9 extends AbstractAction {
	final MainFrame5 frame;
	private final MainFrame5 dialogParent;

	ToolAction9(MainFrame5 frame, final String label, final MainFrame5 dialogParent) {
		super(label);
		this.frame = frame;
		this.dialogParent = dialogParent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ExtendedTable history = frame.getExtendedTable();
		if (history == null) {
			return;
		}
		history.refresh();
		JTabbedPane tabs = frame.getTabs();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			if (SwingUtilities.isDescendingFrom(history, tabs.getComponentAt(i))) {
				tabs.setSelectedIndex(i);
			}
		}
	}
}
