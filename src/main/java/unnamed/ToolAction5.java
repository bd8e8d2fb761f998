package unnamed;

/** Adds a new resource to the open project. */
class ToolAction5 extends ToolAction2 {

	ToolAction5(MainFrame5 frame, final String label, final MainFrame5 dialogParent) {
		super(frame, label, dialogParent);
	}

	@Override
	protected ItemKind getKind() {
		return ItemKind.RESOURCE;
	}
}
