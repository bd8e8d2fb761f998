package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import geom.Matrix42;
import geom.Point3f;
import geom.Vector3f;
import geom.Vector32;

import org.jogamp.vecmath.Tuple3f;

/**
 * The corners of a polygon item, in the item's coordinates, each with named points: its position
 * ({@link #POSITION}) and, on a curved edge, the arc point towards the next corner ({@link #ARC}).
 */
public class VertexEditor {

	public static final String POSITION = "position";
	public static final String ARC = "arc";

	private final List<Map<String, Point3f>> vertices = new ArrayList<>();

	/** Replaces the corners by the positions. */
	public void setVertices(List<? extends Tuple3f> positions) {
		vertices.clear();
		for (Tuple3f p : positions) {
			Map<String, Point3f> v = new HashMap<>();
			v.put(POSITION, new Point3f(p));
			vertices.add(v);
		}
	}

	public int size() {
		return vertices.size();
	}

	/** The named point of each corner (carried by the transform when one is given); null when a corner has none. */
	public List<Point3f> getVertices(String property, Matrix42 transform) {
		if (vertices.isEmpty())
			return null;
		List<Point3f> result = new ArrayList<>();
		for (Map<String, Point3f> v : vertices) {
			Point3f p = v.get(property);
			if (p == null)
				return null;
			p = new Point3f(p);
			if (transform != null)
				transform.transform(p);
			result.add(p);
		}
		return result;
	}

	/** Sets (or, with no point, removes) a named point of a corner; the point is first carried by the transform, if any. */
	public void setVertexProperty(int index, String property, Point3f point, Matrix42 transform, String note) {
		if (index < 0 || index >= vertices.size())
			return;
		if (point == null) {
			vertices.get(index).remove(property);
			return;
		}
		Point3f p = new Point3f(point);
		if (transform != null)
			transform.transform(p);
		vertices.get(index).put(property, p);
	}

	/**
	 * Moves a corner to the scene point: carried into the item's coordinates by the inverse of its world
	 * transform and moved onto its plane. A locked item, or one not valid, keeps its corners.
	 */
	public void setVertex(int index, Vector32 world, Matrix42 worldTransform, Object orientation, boolean locked,
			boolean sealed, boolean valid, PolygonPlane plane) {
		if (locked || !valid || world == null)
			return;
		Point3f local = new Point3f(world);
		if (worldTransform != null) {
			Matrix42 inverse = new Matrix42(worldTransform);
			inverse.invert();
			inverse.transform(local);
		}
		if (plane != null)
			local = plane.project(local);
		setVertexProperty(index, POSITION, local, null, null);
	}

	/**
	 * The corners that move when one corner is dragged to a point, by index. A sealed item (a rectangle of
	 * four corners) stays a rectangle: the opposite corner stays, the two beside it follow along the
	 * rectangle's sides. Null when the move is not allowed.
	 */
	public static PropertyBag adjustVertex(List<Point3f> corners, int index, Vector32 target, boolean sealed, boolean valid,
			Vector3f normal, Object unused) {
		if (!valid || corners == null || index < 0 || index >= corners.size() || target == null)
			return null;
		PropertyBag moved = new PropertyBag();
		Point3f p = new Point3f(target);
		if (!sealed || corners.size() != 4) {
			moved.put(index, p);
			return moved;
		}
		int next = (index + 1) % 4, opposite = (index + 2) % 4, previous = (index + 3) % 4;
		Point3f o = corners.get(opposite);
		Vector3f u = VectorMath.normal(o, corners.get(next));
		Vector3f w = VectorMath.normal(o, corners.get(previous));
		if (u == null || w == null)
			return null;
		Vector3f d = VectorMath.sub(p, o);
		float du = VectorMath.dot(d, u), dw = VectorMath.dot(d, w);
		moved.put(next, VectorMath.offsetPoint(o, u, du));
		moved.put(previous, VectorMath.offsetPoint(o, w, dw));
		moved.put(index, VectorMath.offsetPoint(VectorMath.offsetPoint(o, u, du), w, dw));
		return moved;
	}
}
