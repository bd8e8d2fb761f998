package unnamed;

/** A mouse drag on a view: where it is now and where it was pressed. */
public class DragEvent extends UiEvent {

	public DragEvent(int x, int y, int pressX, int pressY) {
		super(x, y, pressX, pressY);
	}
}
