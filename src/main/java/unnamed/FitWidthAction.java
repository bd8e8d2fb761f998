package unnamed;

/** Fits the page width into the view. */
class FitWidthAction extends PageAction {

	FitWidthAction(ToolBarPanel toolBar, String name) {
		super(toolBar, name);
	}

	@Override
	void apply(PageView view) {
		// The zoom is reset first, then this action's fit mode is set.
		view.setZoom(0);
		view.setFit(2);
	}
}
