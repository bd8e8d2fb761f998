package unnamed;

/** Holds the thing a node of an exported tree stands for. */
public class NodeWrapper {

	private final Object content;

	public NodeWrapper(Object content) {
		this.content = content;
	}

	public Object getContent() {
		return content;
	}

	@Override
	public String toString() {
		return String.valueOf(content);
	}
}
