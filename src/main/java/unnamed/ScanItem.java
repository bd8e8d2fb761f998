package unnamed;

/** A scan of the project as the scene shows it: its name and node; a point-of-interest marker may stand for it. */
public class ScanItem {

	private final String name;
	private Metadata node;

	public ScanItem(String name, Metadata node) {
		this.name = name;
		this.node = node;
	}

	public String getName() {
		return name;
	}

	public Metadata getNode() {
		return node;
	}

	/** Opens the scan: its image becomes the document the scan work is done on; with select it is selected too. */
	public void open(boolean newWindow, boolean select) {
		if (node != null && node.getPath(false) != null)
			Document2.setInstance(new Document2(node.getPath(false)));
		if (select)
			AppRegistry.getInstance().select(this);
	}
}
