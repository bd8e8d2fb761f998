package unnamed;

/** Goes to the last page. */
class LastAction extends PageAction {

	LastAction(ToolBarPanel toolBar, String name) {
		super(toolBar, name);
	}

	@Override
	void apply(PageView view) {
		view.setPage(view.getPageCount() - 1);
	}
}
