package unnamed;

import java.util.EventObject;

/** A step of a task, or an event of a node, told to the {@link TaskListener}s; its data are named values. */
public class TaskEvent extends EventObject {

	/** Where the event's named values are looked up. */
	public interface Scope {
		Object lookup(String name);
	}

	private final PropertyBag data;

	public TaskEvent(Object source, PropertyBag data) {
		super(source);
		this.data = (data != null) ? data : new PropertyBag();
	}

	/** The named values of the event (e.g. the task under its key). */
	public PropertyBag getData() {
		return data;
	}

	public Scope getScope() {
		return data::get;
	}
}
