package unnamed;

/** The display mode a view draws in (its state's mode), as the patches read it: mode 2 draws points only. */
public class ViewContext {

	public final int mode;

	public ViewContext(Constraint view) {
		ViewState state = view == null ? null : view.getViewState();
		mode = state == null ? 0 : state.getModeIndex();
	}

	/** True for a view that draws items as their points. */
	public boolean isPointMode() {
		return mode == 2;
	}

	/** The frame the item is drawn in by such a view: its fitted frame, else its base frame. */
	public Constraints frameFor(Document3 item) {
		return item.getFrame(1);
	}
}
