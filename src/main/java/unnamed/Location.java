package unnamed;

import java.nio.file.Path;

import geom.Matrix4;
import geom.Vector3;
import geom.Vector32;
import geometry.Displacement;

/** Where the viewer stands: a named folder, the project's root or one below it. */
public class Location implements Placement, ReferenceFrame {

    // the root of the site's tree: a node for the location's folder, made at the first call
    private Metadata rootNode;

    /** How points of the location are written, with the root of its site's tree. */
    public synchronized PointFormatter getFormatter() {
        if (rootNode == null) {
            rootNode = new Metadata();
            rootNode.setDirectory(path);
            rootNode.setTitle(name);
        }
        return new PointFormatter(this, rootNode);
    }

    private final String name;
    private final Path path;
    private final boolean root;
    // the location's frame in the scene: the scene's own frame
    private final Matrix4 matrix = new Matrix4();

    public Location(String name, Path path, boolean root) {
        this.name = name;
        this.path = path;
        this.root = root;
        matrix.setIdentity();
    }

    public String getName() {
        return name;
    }

    public Path getPath() {
        return path;
    }

    public boolean isRoot() {
        return root;
    }

    /** Whether the location is named. */
    public boolean isValid() {
        return name != null && !name.isEmpty();
    }

    /** Whether the location can be used: named, or its folder exists. */
    public boolean isAvailable() {
        return IssueReporter.isAvailable(this);
    }

    /** The location's frame: from it to the scene or, with inverse, from the scene to it. */
    public Matrix4 getMatrix(boolean inverse) {
        return inverse ? Euler.invert(matrix) : new Matrix4(matrix);
    }

    /** The scene point in the location's frame; with inPlace the point itself is changed. */
    public Vector32 toLocal(Vector32 point, boolean inPlace) {
        Vector32 result = inPlace ? point : new Vector32(point);
        getMatrix(true).transform(result);
        return result;
    }

    /** The scene point as the user sees it: in the location's frame with local, else as it is. */
    public Vector32 toDisplay(org.jogamp.vecmath.Tuple3f point, boolean local) {
        Vector32 p = new Vector32(point);
        return local ? toLocal(p, true) : p;
    }

    /** {@link #toDisplay}. */
    public Vector32 toDisplayPoint(org.jogamp.vecmath.Tuple3f point, boolean local) {
        return toDisplay(point, local);
    }

    /** The scene direction as the user sees it: in the location's frame with local (turned, not moved), else as it is. */
    public Vector3 toDisplayDirection(org.jogamp.vecmath.Tuple3f direction, boolean local) {
        Vector3 v = new Vector3(direction);
        return local ? applyTransform(v, this) : v;
    }

    /** {@link #toDisplayDirection}. */
    public Vector3 toDisplayVector(org.jogamp.vecmath.Tuple3f direction, boolean local) {
        return toDisplayDirection(direction, local);
    }

    /** Whether the location's frame differs from the scene's own. */
    public boolean hasTransform() {
        Matrix4 identity = new Matrix4();
        identity.setIdentity();
        return !matrix.equals(identity);
    }

    /** The point, given in the location's frame, in scene coordinates; without a location the point as given. */
    public static Vector32 transformPoint(double x, double y, double z, Location location) {
        Vector32 point = new Vector32(x, y, z);
        if (location != null) {
            location.matrix.transform(point);
        }
        return point;
    }

    /** The direction, given in the location's frame, in scene coordinates (turned, not moved). */
    public static Displacement transformVector(Displacement vector, Location location) {
        Displacement result = new Displacement(vector);
        if (location != null) {
            location.matrix.transform(result);
        }
        return result;
    }

    /** The scene direction in the frame's coordinates (the scene's with no frame), as a new vector. */
    public static Vector3 toLocal(Vector3 vector, Location frame) {
        if (vector == null) {
            return null;
        }
        return (frame == null) ? new Vector3(vector) : applyTransform(vector, frame);
    }

    /** The scene point in the frame's coordinates (the scene's with no frame), as a new point. */
    public static Vector32 toLocal(Vector32 point, Location frame) {
        if (point == null) {
            return null;
        }
        return (frame == null) ? new Vector32(point) : frame.toLocal(point, false);
    }

    /** The point, given in the frame's coordinates, in scene coordinates, as a new point. */
    public static Vector32 toWorld(Vector32 point, Location frame) {
        return point == null ? null : transformPoint(point.x, point.y, point.z, frame);
    }

    /** The point, given in the frame's coordinates, in scene coordinates: {@link #toWorld(Vector32, Location)}. */
    public static Vector32 create(Vector32 point, Location frame) {
        return toWorld(point, frame);
    }

    /** The scene point in the frame's coordinates: {@link #toLocal(Vector32, Location)}. */
    public static Vector32 toFrame(Vector32 point, Location frame) {
        return toLocal(point, frame);
    }

    /** The point, given in the frame's coordinates, in scene coordinates, as a new point; null stays null. */
    public static Vector32 fromFrame(org.jogamp.vecmath.Tuple3f point, Location frame) {
        return point == null ? null : transformPoint(point.x, point.y, point.z, frame);
    }

    /** The scene point in the location's frame, as a new point; null stays null. */
    public static Vector32 applyTransform(Vector32 point, Location location) {
        return point == null ? null : location.toLocal(point, false);
    }

    /** The scene direction in the location's frame, as a new vector; null stays null. */
    public static Vector3 applyTransform(Vector3 vector, Location location) {
        if (vector == null) {
            return null;
        }
        Vector3 result = new Vector3(vector);
        location.getMatrix(true).transform(result);
        return result;
    }

    /** The scene point in the frame's coordinates, as a new point; null stays null. */
    public static Vector32 applyFrame(Vector32 point, Frame2 frame) {
        if (point == null) {
            return null;
        }
        Vector32 result = new Vector32(point);
        frame.getViewMatrix(true).transform(result);
        return result;
    }

    /** The scene direction in the frame's coordinates, as a new vector; null stays null. */
    public static Vector3 applyFrame(Vector3 vector, Frame2 frame) {
        if (vector == null) {
            return null;
        }
        Vector3 result = new Vector3(vector);
        frame.getViewMatrix(true).transform(result);
        return result;
    }

	/** Makes sure the location's folder exists (files are about to be written in it). */
	public void touch() {
		if (path != null)
			AppPaths.ensureDirectory(path);
	}

	/** The root node of the location's site. */
	public Metadata getMetadata() {
		return getFormatter().getRootNode();
	}

	/** Where the viewer stands in the location (its frame's origin, in the scene); null for the scene's own frame. */
	public Vector32 getPosition() {
		return hasTransform() ? new Vector32(matrix.m03, matrix.m13, matrix.m23) : null;
	}

	// the sessions of the location's files, by kind (the files loaded at the start, ...)
	private final java.util.Map<Element3, AppSession> settings = new java.util.EnumMap<>(Element3.class);

	/** The sessions of the location's files, by kind. */
	public java.util.Map<Element3, AppSession> getSettings() {
		return settings;
	}

	/** The sessions of the location's files looked up by kind. */
	public interface Items {
		AppSession getByType(Element3 kind);
	}

	/** The sessions of the location's files, looked up by kind: those of {@link #getSettings()}. */
	public Items getItems() {
		return settings::get;
	}

	// the records made of the versions published from the location
	private final ReportRecord.Store recordStore = new ReportRecord.Store();

	public ReportRecord.Store getRecordStore() {
		return recordStore;
	}

	/** The matrix from the frame of from to that of to (null: the scene's own frame); with inverse, from to to from. */
	public static Matrix4 matrixFor(Location from, Location to, boolean inverse) {
		Matrix4 m = to == null ? Euler.identity() : to.getMatrix(true);
		if (from != null)
			m.mul(from.getMatrix(false));
		return inverse ? Euler.invert(m) : m;
	}

	/** The scene point as shown: in the location's frame, then in the reference frame (null: left out). */
	public static Vector32 toDisplay(Vector32 point, Location location, ReferenceFrame frame) {
		Vector32 p = new Vector32(point);
		if (location != null)
			location.getMatrix(true).transform(p);
		if (frame != null)
			frame.getMatrix(true).transform(p);
		return p;
	}

	/** The point as shown back in scene coordinates: {@link #toDisplay(Vector32, Location, ReferenceFrame)} undone. */
	public static Vector32 fromDisplay(Vector32 point, ReferenceFrame frame, Location location) {
		Vector32 p = new Vector32(point);
		if (frame != null)
			frame.getMatrix(false).transform(p);
		if (location != null)
			location.getMatrix(false).transform(p);
		return p;
	}

	/** The point (scene coordinates) in the frame's coordinates: {@link #toLocal(Vector32, Location)}. */
	public static Vector32 resolve(Vector32 point, Location frame) {
		return toLocal(point, frame);
	}

    /** The scene point (x, y, z) as the user sees it: {@link #toDisplay(org.jogamp.vecmath.Tuple3f, boolean)}. */
    public Vector32 toDisplay(double x, double y, double z, boolean local) {
        Vector32 p = new Vector32(x, y, z);
        return local ? toLocal(p, true) : p;
    }

    /** The point (x, y, z) as the user gave it, in scene coordinates: back from the location's frame with local. */
    public Vector32 fromDisplay(double x, double y, double z, boolean local) {
        Vector32 p = new Vector32(x, y, z);
        if (local) {
            getMatrix(false).transform(p);
        }
        return p;
    }

    /** {@link #toDisplay(double, double, double, boolean)}. */
    public Vector32 transform(double x, double y, double z, boolean local) {
        return toDisplay(x, y, z, local);
    }

    /** {@link #transform(double, double, double, boolean)} of a displacement: turned, not moved. */
    public Displacement transform(geom.Displacement vector, boolean local) {
        Displacement result = new Displacement(vector);
        if (local) {
            getMatrix(true).transform(result);
        }
        return result;
    }

    /** {@link #fromDisplay(double, double, double, boolean)}. */
    public Vector32 inverseTransform(double x, double y, double z, boolean local) {
        return fromDisplay(x, y, z, local);
    }

	/** The location's origin: in the scene (where its frame puts it), or in its own coordinates (the zero point). */
	public Vector3 getCoordinates(boolean local) {
		return local ? new Vector3(0, 0, 0) : new Vector3(matrix.m03, matrix.m13, matrix.m23);
	}

    // the editor of the items placed in this location, made on first use
    private ItemEditor editor;

    public synchronized ItemEditor getEditor() {
        if (editor == null) {
            editor = new ItemEditor(0, getName());
        }
        return editor;
    }

    /** The location's name, as the About box and the project setup show it. */
    public String getTitle() {
        return name;
    }

    /** The name of the location's folder ("" without one). */
    public String getSubtitle() {
        return path == null || path.getFileName() == null ? "" : path.getFileName().toString();
    }

    /** The location's origin in the scene, as text. */
    public String getCode() {
        Vector3 origin = getCoordinates(false);
        return String.format(java.util.Locale.ROOT, "%.3f, %.3f, %.3f", origin.x, origin.y, origin.z);
    }

    /** The count of the location's files loaded in sessions. */
    public int getNumber() {
        return settings.size();
    }

    /** The location's folder: its own, else its default one. */
    public Path getFilePath() {
        return AppContext.getInstance().getLocationPath(this);
    }

    /** The scene point (x, y, z) as the user sees it: in this frame's coordinates when the viewer works in a location. */
    public Vector32 transform(double x, double y, double z, Location workspace) {
        return transform(x, y, z, workspace != null);
    }

    /** The scale factors along the frame's axes when the viewer works in a location (turned, not moved), else as given. */
    public static Vector3 resolve(Vector3 factors, Location workspace, Frame2 frame) {
        return workspace == null || frame == null ? new Vector3(factors) : applyFrame(factors, frame);
    }
}
