package unnamed;

/**
 * The edit going on in a view, as the program's transform-edit state ({@link TransformHandle}) has it: its mode (0 none,
 * 1 a move, 2 a turn) in the view, whether an item is held, its state (1 when the held item is selected) and the index it started
 * at.
 */
public class OperationInfo {

	public final int mode;
	public final int state;
	public final int sequence;
	private final TransformHandle handle;

	public OperationInfo(Constraint view) {
		this.handle = TransformHandle.getInstance();
		this.mode = handle.transformMode == null ? 0 : handle.transformMode.ordinal();
		this.state = handle.selected ? 1 : 0;
		this.sequence = handle.startIndex;
	}

	/** True while an item is held for the edit. */
	public boolean isActive() {
		return handle.getTarget() != null;
	}

	/** The frame the element is edited in: the frame of its built face, else of its base. */
	public AxisFrame frameFor(Element2 element) {
		return element.getTargetFrame();
	}
}
