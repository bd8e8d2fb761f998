package unnamed;

/** Goes on a page (two with two pages side by side). */
class NextAction extends PageAction {

	NextAction(ToolBarPanel toolBar, String name) {
		super(toolBar, name);
	}

	@Override
	void apply(PageView view) {
		// step gives the pages to go on: two when two pages show side by side.
		view.setPage(view.getPage() + step(view));
	}
}
