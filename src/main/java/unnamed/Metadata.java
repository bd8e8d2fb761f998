package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A node of the project's tree (the site's root and the nodes below it). */
public class Metadata {

	// what the site view shows of the node: its title, its HTML page (relative to the node's folder; none: the
	// node is shown in 3D) at an anchor, and the node laid out for touch screens (none: the node itself)
	private String title = "";
	private java.nio.file.Path pagePath;
	private String anchor;
	private Metadata touchNode;
	// who follows which property of the node
	private final java.util.Map<NodeProperty, List<java.util.Observer>> observers = new java.util.EnumMap<>(NodeProperty.class);

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public java.nio.file.Path getPagePath() {
		return pagePath;
	}

	public void setPage(java.nio.file.Path pagePath, String anchor) {
		this.pagePath = pagePath;
		this.anchor = anchor;
	}

	public String getAnchor() {
		return anchor;
	}

	/** The folder the node's page is relative to: {@link #getDirectory()}. */
	public java.nio.file.Path getBaseDir() {
		return getDirectory();
	}

	/** Whether the node is shown in the 3D view: it has no page. */
	public boolean has3dView() {
		return pagePath == null;
	}

	public Metadata getTouchNode() {
		return touchNode == null ? this : touchNode;
	}

	public void setTouchNode(Metadata touchNode) {
		this.touchNode = touchNode;
	}

	public synchronized void addObserver(NodeProperty property, java.util.Observer observer) {
		observers.computeIfAbsent(property, p -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(observer);
	}

	public synchronized void removeObserver(NodeProperty property, java.util.Observer observer) {
		observers.getOrDefault(property, new ArrayList<>()).remove(observer);
	}

	/** Tells the observers of the property that it changed. */
	protected void notifyObservers(NodeProperty property) {
		List<java.util.Observer> list;
		synchronized (this) {
			list = observers.get(property);
		}
		if (list != null)
			list.forEach(o -> o.update(null, property));
	}

	private final List<Metadata> children = new ArrayList<>();
	private XmlSettings settings = new XmlSettings();
	private Page image;
	private java.nio.file.Path directory;

	/** The node's view options. */
	public XmlSettings getSettings() {
		return settings;
	}

	public boolean hasImage() {
		return image != null && image.hasFile();
	}

	/** The node's plan image; null when it has none. */
	public Page getImage() {
		return image;
	}

	public void setImage(Page image) {
		this.image = image;
		notifyObservers(NodeProperty.IMAGE_PATH);
	}

	/** The folder of the node's files. */
	public java.nio.file.Path getDirectory() {
		return directory;
	}

	/** Where an image file of the given status lies: files stored with the project are relative to the node's folder. */
	public java.nio.file.Path resolve(java.nio.file.Path file, PageStatus status) {
		if (file == null || status == PageStatus.INCOMPLETE || file.isAbsolute() || directory == null) {
			return file;
		}
		return directory.resolve(file);
	}

	public void setDirectory(java.nio.file.Path directory) {
		this.directory = directory;
	}

	public List<Metadata> getChildren() {
		return children;
	}
}
