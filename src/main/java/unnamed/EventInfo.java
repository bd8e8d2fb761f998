package unnamed;

/** A step of a running queue of tasks, told to the {@link ProgressListener}s: its data are named values. */
public class EventInfo {

	private final PropertyBag data;

	public EventInfo(PropertyBag data) {
		this.data = data;
	}

	/** The named values of the step (the queue, its level, status, group index and progress). */
	public PropertyBag getData() {
		return data;
	}

	public PropertyBag getProperties() {
		return data;
	}
}
