/*
 * Holds one PropertyBag event, possibly null, for later retrieval.
 */
package unnamed;

public class EventWrapper {

	private PropertyBag event = null;

	public EventWrapper(PropertyBag event) {
		this.event = event;
	}

	public PropertyBag getEvent() {
		return event;
	}
}
