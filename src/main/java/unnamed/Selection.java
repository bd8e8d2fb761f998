package unnamed;

import java.util.Date;
import java.util.UUID;

import geom.Vector32;

/**
 * A placemark: a named point of a frame with its tags and other values, a description, a link
 * and the path of the container it belongs in; it is put below a session of the project.
 */
public class Selection extends Item3 {

	/** The property that holds the path of the container the placemark belongs in. */
	public static final String PATH = "path";

	private final Frame2 frame;
	private Date created;
	private Date modified;
	private Vector32 position = new Vector32();
	private String description = "";
	private Explorer link;
	private AppSession parent;

	/** A placemark of no frame. */
	public Selection() {
		this(null, null);
	}

	/** A placemark of the frame. */
	public Selection(DialogRegistry registry, Frame2 frame) {
		super(UUID.randomUUID().toString(), "");
		this.frame = frame;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public void setModified(Date modified) {
		this.modified = modified;
	}

	public void setName(String name, boolean notify) {
		setName(name);
	}

	public Vector32 getPosition() {
		return position;
	}

	/** Places the placemark; the position is given in the frame's coordinates. */
	public void setPosition(Vector32 position, Frame2 frame, boolean notify) {
		this.position = position;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description, boolean html, boolean notify) {
		this.description = description;
	}

	public Explorer getLink() {
		return link;
	}

	public void setLink(Explorer link, boolean notify) {
		this.link = link;
	}

	/** Sets the path of the container the placemark belongs in, held as its {@link #PATH} property. */
	public void setPath(String path, boolean notify, boolean create) {
		properties.put(PATH, path);
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public void setProperty(String key, Object value, boolean notify) {
		properties.put(key, value);
	}

	public void removeProperty(String key, boolean notify) {
		properties.remove(key);
	}

	/** Puts the placemark below the session (none for null). */
	public void setParent(AppSession parent, String name) {
		this.parent = parent;
		if (parent != null) {
			parent.addItem(this);
		}
	}
}
