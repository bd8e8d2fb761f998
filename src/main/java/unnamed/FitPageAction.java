package unnamed;

/** Fits the whole page into the view. */
class FitPageAction extends PageAction {

	FitPageAction(ToolBarPanel toolBar, String name) {
		super(toolBar, name);
	}

	@Override
	void apply(PageView view) {
		view.setZoom(0);
		view.setFit(1);
	}
}
