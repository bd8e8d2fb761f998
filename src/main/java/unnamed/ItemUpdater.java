package unnamed;

import java.util.Set;

/** Applies an update to a set of items (run in the background by {@link SetUpdateWorker}). */
interface ItemUpdater {
	void apply(Set items, boolean notify);
}
