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

	/** The node's name as titles show it: {@link #getTitle()}. */
	public String getLabel() {
		return getTitle();
	}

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

	// the node's file (a scan's image); null for none
	private java.nio.file.Path file;

	/** The node's file (a scan's image); with relative its name alone. Null when it has none. */
	public java.nio.file.Path getPath(boolean relative) {
		return file == null || !relative ? file : file.getFileName();
	}

	public void setPath(java.nio.file.Path file) {
		this.file = file;
	}

	/** The project node whose children are the scans the node is imported among: the open site's root. */
	public Metadata getProjectSettings() {
		return AppRegistry.getInstance().getProjectSettings();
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

	/** Takes over what the other node has and this one lacks: its title, page and the nodes below it. */
	public void merge(Metadata other) {
		if (title.isEmpty())
			title = other.title;
		if (pagePath == null)
			setPage(other.pagePath, other.anchor);
		for (Metadata child : other.children)
			if (!children.contains(child))
				children.add(child);
	}

	/** How the node is referred to: its folder and title. */
	public String getReference() {
		return directory == null ? title : directory.resolve(title).toString();
	}

	/** The frame the node is shown in: the current one. */
	public Frame2 getFrame() {
		return AppRegistry.getCurrent();
	}

	/**
	 * Writes the node's metadata (title, page, anchor, the titles of the nodes below it) and the document's
	 * files to the file, as properties; the console hears of each part. False when the file cannot be written.
	 */
	public boolean exportTo(DocumentModel model, java.nio.file.Path file, PanelView console) {
		java.util.Properties values = new java.util.Properties();
		values.setProperty("title", getTitle());
		if (pagePath != null)
			values.setProperty("page", pagePath.toString());
		if (anchor != null)
			values.setProperty("anchor", anchor);
		for (int i = 0; i < children.size(); i++)
			values.setProperty("child." + i, children.get(i).getTitle());
		List<java.io.File> files = new ArrayList<>();
		model.collectFiles(true, files, files);
		for (int i = 0; i < files.size(); i++)
			values.setProperty("file." + i, files.get(i).getPath());
		try (java.io.Writer writer = java.nio.file.Files.newBufferedWriter(file)) {
			values.store(writer, getTitle());
		} catch (java.io.IOException e) {
			if (console != null)
				console.addItem("Cannot write " + file + ": " + e.getMessage());
			return false;
		}
		if (console != null)
			console.addItem("Exported " + getTitle() + " to " + file);
		return true;
	}

	// named values written with an exported description (the point-cloud cache's tree file)
	private final java.util.Map<String, Object> values = new java.util.LinkedHashMap<>();

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public java.util.Map<String, Object> getValues() {
		return values;
	}
}
