package unnamed;

// An event posted on the EventBus, wrapping what it reports (a progress report, a product, ...).
public class EventMessage {

	private final Object payload;

	public EventMessage(Object payload) {
		this.payload = payload;
	}

	public Object getPayload() {
		return payload;
	}
}
