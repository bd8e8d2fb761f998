package unnamed;

import java.awt.datatransfer.DataFlavor;

/** Holds the thing a node of an exported tree stands for. */
public class NodeWrapper {

	/** The flavour a dragged node travels in, inside the program. */
	public static final DataFlavor FLAVOR = new DataFlavor(NodeWrapper.class, "NodeWrapper");

	private final Object content;

	public NodeWrapper(Object content) {
		this.content = content;
	}

	public Object getContent() {
		return content;
	}

	/** Whether the node still stands for something. */
	public boolean isValid() {
		return content != null;
	}

	/** Whether the node stands for an exported element, the kind a view takes when the node is dropped on it. */
	public boolean isSupported() {
		return content instanceof Exportable;
	}

	public Exportable getExportable() {
		return (Exportable) content;
	}

	@Override
	public String toString() {
		return String.valueOf(content);
	}
}
