package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The listeners of the project's parts: each hears when the parts change. */
public class PartListenerRegistry {

	private static final PartListenerRegistry instance = new PartListenerRegistry();

	private final List<PartListener> listeners = new CopyOnWriteArrayList<>();

	public static PartListenerRegistry getInstance() {
		return instance;
	}

	public void addListener(PartListener listener) {
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeListener(PartListener listener) {
		listeners.remove(listener);
	}

	/** Tells each listener the parts changed. */
	public void fireChanged() {
		for (PartListener listener : listeners)
			listener.partsChanged();
	}
}
