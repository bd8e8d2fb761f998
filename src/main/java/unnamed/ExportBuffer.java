package unnamed;

import java.util.ArrayList;
import java.util.List;

/** An exported tree: a node (the first one added) and the buffers of its children. */
public class ExportBuffer {

	private NodeWrapper node;
	private final List<ExportBuffer> children = new ArrayList<>();
	private boolean finished;

	public void add(NodeWrapper wrapper) {
		if (node == null) {
			node = wrapper;
		} else {
			ExportBuffer child = new ExportBuffer();
			child.add(wrapper);
			children.add(child);
		}
	}

	public void add(ExportBuffer child) {
		children.add(child);
	}

	public void append(ExportBuffer child) {
		add(child);
	}

	/** Ends the tree: drops the children that hold nothing. */
	public void finish() {
		children.removeIf(child -> child.node == null && child.children.isEmpty());
		for (ExportBuffer child : children) {
			child.finish();
		}
		finished = true;
	}

	public boolean isFinished() {
		return finished;
	}

	public NodeWrapper getNode() {
		return node;
	}

	public List<ExportBuffer> getChildren() {
		return children;
	}
}
