package unnamed;

/** Goes back a page (two with two pages side by side). */
class PreviousAction extends PageAction {

	PreviousAction(ToolBarPanel toolBar, String name) {
		super(toolBar, name);
	}

	@Override
	void apply(PageView view) {
		view.setPage(view.getPage() - step(view));
	}
}
