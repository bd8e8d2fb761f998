package unnamed;

/** What changed in a tree of the model, told with a {@link NodeChangeEvent}. */
public enum TreeChangeType {
	/**
	 * The only kind of change so far is a change of selection.
	 */
	SELECTION_CHANGED
}
