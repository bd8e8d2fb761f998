/*
 * Declares twenty callbacks, one per kind of node change such as add, remove, rename, expand,
 * lock, copy, import or save, each receiving a NodeEvent.
 */
package unnamed;

import java.util.EventListener;

/**
 * With no default methods, every implementer must provide all twenty; extending EventListener lets
 * instances sit in standard Swing listener lists.
 */
public interface NodeListener extends EventListener {

    void onNodeAdded(NodeEvent node);

    void onNodeRemoved(NodeEvent node);

    void onNodeUpdated(NodeEvent node);

    void onNodeMoved(NodeEvent node);

    void onNodeSelected(NodeEvent node);

    void onNodeRenamed(NodeEvent node);

    void onNodeExpanded(NodeEvent node);

    void onNodeCollapsed(NodeEvent node);

    void onNodeOpened(NodeEvent node);

    void onNodeClosed(NodeEvent node);

    void onNodeShown(NodeEvent node);

    void onNodeHidden(NodeEvent node);

    void onNodeLocked(NodeEvent node);

    void onNodeUnlocked(NodeEvent node);

    void onNodeCopied(NodeEvent node);

    void onNodePasted(NodeEvent node);

    void onNodeImported(NodeEvent node);

    void onNodeExported(NodeEvent node);

    void onNodeSaved(NodeEvent node);

    void onNodeLoaded(NodeEvent node);
}
