package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Searches the open project's records by key or name, selecting the first found. */
class ToolAction10 extends AbstractAction {
	final MainFrame5 frame;
	private final MainFrame5 dialogParent;

	ToolAction10(MainFrame5 frame, final String label, final MainFrame5 dialogParent) {
		super(label);
		this.frame = frame;
		this.dialogParent = dialogParent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String text = JOptionPane.showInputDialog(dialogParent, Messages.format("Search for"));
		if (text == null || text.isBlank()) {
			return;
		}
		boolean found = frame.applyFilter(text.trim());
		frame.repaint();
		Notifier notifier = Notifier.current();
		notifier.show(found ? notifier.message("Selected {0}", frame.getController().getSelectedRecord().getName())
				: notifier.message("Nothing found for {0}", text));
	}
}
