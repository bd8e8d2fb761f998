package unnamed;

/** Adds a new task (activity), of the business selected to the open project. */
class ToolAction6 extends ToolAction2 {

	ToolAction6(MainFrame5 frame, final String label, final MainFrame5 dialogParent) {
		super(frame, label, dialogParent);
	}

	@Override
	protected ItemKind getKind() {
		return ItemKind.ACTIVITY;
	}
}
