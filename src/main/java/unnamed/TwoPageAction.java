package unnamed;

/** Shows two pages side by side. */
class TwoPageAction extends PageAction {

	TwoPageAction(ToolBarPanel toolBar, String name) {
		super(toolBar, name);
	}

	@Override
	void apply(PageView view) {
		view.setTwoPages(true);
	}
}
