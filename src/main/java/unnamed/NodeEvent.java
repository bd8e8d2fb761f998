package unnamed;

import java.util.EventObject;

/** A change of a node, sent to the {@link NodeListener}s. */
public class NodeEvent extends EventObject {

    private final Object node;

    public NodeEvent(Object source, Object node) {
        super(source);
        this.node = node;
    }

    public Object getNode() {
        return node;
    }
}
