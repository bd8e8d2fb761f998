package unnamed;

/** Adds a new event to the open project. */
class ToolAction3 extends ToolAction2 {

	ToolAction3(MainFrame5 frame, final String label, final MainFrame5 dialogParent) {
		super(frame, label, dialogParent);
	}

	@Override
	protected ItemKind getKind() {
		return ItemKind.EVENT;
	}
}
