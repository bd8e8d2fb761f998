package unnamed;

/** Hears what happens to the records of a registry; each kind of event has a no-op default. */
public interface Listener2 {
	/**
	 * The defaults do nothing, so a listener overrides only the events it needs.
	 */
	default void onAdded(BaseRecord record) {
	}

	default void onRemoved(BaseRecord record) {
	}

	default void onChanged(BaseRecord record) {
	}

	default void onSelected(BaseRecord record) {
	}

	/** The user ran an action on the record. */
	default void onAction(BaseRecord record) {
	}
}
