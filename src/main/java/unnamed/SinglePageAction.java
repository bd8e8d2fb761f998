package unnamed;

/** Shows one page at a time. */
class SinglePageAction extends PageAction {

	SinglePageAction(ToolBarPanel toolBar, String name) {
		super(toolBar, name);
	}

	@Override
	void apply(PageView view) {
		view.setTwoPages(false);
	}
}
