package unnamed;

import org.jogamp.vecmath.Tuple3f;

/** Writes points as the project files hold them: x y z, separated by spaces. */
public class PointFormatter {

	// the site the formatter works for: its location and the root of its tree
	private final Location location;
	private final Metadata rootNode;

	public PointFormatter(Location location, Metadata rootNode) {
		this.location = location;
		this.rootNode = rootNode;
	}

	public Location getLocation() {
		return location;
	}

	/** The site: the location itself. */
	public Location getSite() {
		return location;
	}

	public Metadata getRootNode() {
		return rootNode;
	}

	/** The document of that file name in the site's folder; null when there is none. */
	public Document2 findByName(String name) {
		java.nio.file.Path folder = lookup(location, false);
		return folder == null ? null : find(folder.resolve(name));
	}

	/** The document of that id (its file) in the site's folder; null when there is none. */
	public Document2 findById(String id) {
		java.nio.file.Path folder = lookup(location, false);
		java.nio.file.Path path = java.nio.file.Paths.get(id);
		return folder == null || !path.startsWith(folder) ? null : find(path);
	}

	// the document of the file, with the item of its scan's node below the site's root (the picture's place), if any
	private Document2 find(java.nio.file.Path path) {
		if (!java.nio.file.Files.isRegularFile(path))
			return null;
		Document2 document = new Document2(path);
		for (Metadata scan : location.getMetadata().getChildren())
			if (path.equals(scan.getPath(false)))
				document.setSceneItem(new SceneItem(new SceneNode(document.getId(), scan.getTitle(), document), scan));
		return document;
	}

	public static String format(Tuple3f p) {
		return p.x + " " + p.y + " " + p.z;
	}

	/** The folder of the location; null when it does not exist (with create, it is made first). */
	public static java.nio.file.Path lookup(Location location, boolean create) {
		java.nio.file.Path path = location.getPath();
		if (path == null)
			return null;
		if (create)
			path.toFile().mkdirs();
		return java.nio.file.Files.isDirectory(path) ? path : null;
	}
}
