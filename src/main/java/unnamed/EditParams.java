package unnamed;

/** The values a patch's control points had when an edit began (by key), the edit's pointer event and its handle. */
public class EditParams extends DataSheet {

	private final UiEvent event;
	private final TransformHandle handle;

	public EditParams(UiEvent event, TransformHandle handle) {
		this.event = event;
		this.handle = handle;
	}

	public UiEvent getEvent() {
		return event;
	}

	public TransformHandle getHandle() {
		return handle;
	}
}
