package unnamed;

import java.util.EventObject;

/** A change of a node, sent to the {@link NodeListener}s. */
public class NodeEvent extends EventObject {

    private final Object node;

    public NodeEvent(Object source, Object node) {
        this(source, node, null);
    }

    /** An event with named values (e.g. the node selected, under its key). */
    public NodeEvent(Object source, Object node, PropertyBag data) {
        super(source);
        this.node = node;
        this.data = (data != null) ? data : new PropertyBag();
    }

    private final PropertyBag data;

    /** The named values of the event. */
    public PropertyBag getData() {
        return data;
    }

    public Object getNode() {
        return node;
    }
}
