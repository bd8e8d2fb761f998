package unnamed;

import java.nio.file.Path;

import geom.Matrix4;
import geom.Vector3;
import geom.Vector32;
import geometry.Displacement;

/** Where the viewer stands: a named folder, the project's root or one below it. */
public class Location {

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
}
