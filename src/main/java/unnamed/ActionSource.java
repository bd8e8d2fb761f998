package unnamed;

/**
 * A window or view that follows the model: it is told of the changes of the items and of the node selected in
 * the trees. Each method does nothing unless the implementer needs it.
 */
public interface ActionSource {

	/** An item of the model changed. */
	default void onModelChanged(ModelEvent event) {
	}

	/** The view of the model changed (e.g. another node is selected). */
	default void onViewChanged(NodeChangeEvent event) {
	}

	/** The selection of a tree changed. */
	default void onSelectionEvent(NodeChangeEvent event) {
	}

	/** A node of a tree changed. */
	default void onChange(NodeChangeEvent event) {
	}
}
