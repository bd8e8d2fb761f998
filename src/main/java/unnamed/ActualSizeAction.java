package unnamed;

/** Shows the pages at their actual size (100 %). */
class ActualSizeAction extends PageAction {

	ActualSizeAction(ToolBarPanel toolBar, String name) {
		super(toolBar, name);
	}

	@Override
	void apply(PageView view) {
		view.setZoom(100);
	}
}
