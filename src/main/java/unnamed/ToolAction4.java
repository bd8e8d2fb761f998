package unnamed;

/** Adds a new module to the open project. */
class ToolAction4 extends ToolAction2 {

	ToolAction4(MainFrame5 frame, final String label, final MainFrame5 dialogParent) {
		super(frame, label, dialogParent);
	}

	@Override
	protected ItemKind getKind() {
		return ItemKind.MODULE;
	}
}
