package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Adds a new week to the open project; the actions after it add the other kinds of records. */
class ToolAction2 extends AbstractAction {
	final MainFrame5 frame;
	private final MainFrame5 dialogParent;

	ToolAction2(MainFrame5 frame, final String label, final MainFrame5 dialogParent) {
		super(label);
		this.frame = frame;
		this.dialogParent = dialogParent;
	}

	protected ItemKind getKind() {
		return ItemKind.WEEK;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Project3 project = frame.getController();
		EntryRecord record = project.createRecord(getKind());
		EntryRecord selected = project.getSelectedRecord();
		if (getKind() == ItemKind.ACTIVITY && selected != null && selected.getKind() == ItemKind.BUSINESS) {
			record.setOwner(selected);
		}
		project.addRecord(record);
		frame.syncTimeWindow();
		Notifier notifier = Notifier.current();
		notifier.show(notifier.message("Added {0}", record.getName()));
	}
}
