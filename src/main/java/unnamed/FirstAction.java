package unnamed;

/** Goes to the first page. */
class FirstAction extends PageAction {

	FirstAction(ToolBarPanel toolBar, String name) {
		super(toolBar, name);
	}

	@Override
	void apply(PageView view) {
		view.setPage(0);
	}
}
