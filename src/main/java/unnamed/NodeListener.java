package unnamed;

import java.util.EventListener;

public interface NodeListener extends EventListener {

    void nodeAdded(NodeEvent node);

    void nodeRemoved(NodeEvent node);
}
