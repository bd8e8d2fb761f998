package unnamed;

import java.util.EventObject;

/** A change in a tree of the model (e.g. the selected node), told to the {@link ActionSource}s. */
public class NodeChangeEvent extends EventObject {

	private final TreeChangeType type;
	private final Object node;

	public NodeChangeEvent(Object source, TreeChangeType type, Object node) {
		super(source);
		this.type = type;
		this.node = node;
	}

	public TreeChangeType getType() {
		return type;
	}

	public TreeChangeType getChangeType() {
		return type;
	}

	/** The node the change is about: the one selected now (null when the selection was cleared). */
	public Object getNode() {
		return node;
	}
}
