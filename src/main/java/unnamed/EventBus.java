package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

// Application-wide bus: progress reports and results are posted here for the views that listen.
public final class EventBus {

	private static final List<Consumer<EventMessage>> listeners = new CopyOnWriteArrayList<>();

	private EventBus() {
	}

	public static void register(Consumer<EventMessage> listener) {
		listeners.add(listener);
	}

	public static void post(EventMessage message) {
		for (Consumer<EventMessage> l : listeners) {
			l.accept(message);
		}
	}

	public static void publish(EventMessage message) {
		post(message);
	}
}
