package unnamed;

/** Switches between all pages one after the other and the current page(s) alone. */
class ContinuousAction extends PageAction {

	ContinuousAction(ToolBarPanel toolBar, String name) {
		super(toolBar, name);
	}

	@Override
	void apply(PageView view) {
		view.setContinuous(!view.isContinuous());
	}
}
