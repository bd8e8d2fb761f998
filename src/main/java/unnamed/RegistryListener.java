package unnamed;

import java.util.EventListener;

/** Hears of the events the registry dispatches (a workspace showing the site). */
public interface RegistryListener extends EventListener {

	void onEvent(EventKind kind, Object source);
}
