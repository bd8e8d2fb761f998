package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import geom.Point3f;
import geom.Vector3;
import geom.Vector3f;

/**
 * The corners of a drawn polygon: the points left when repeated points (and a last point back on the
 * first) are dropped, and the plane frame they span.
 */
public class PolygonRing {

	private static final double TOLERANCE = Config3.EPSILON;

	private final List<Point3f> points;
	private final List<Integer> vertices = new ArrayList<>();
	private final boolean open;

	/** With open the last point is kept even when it meets the first. */
	public PolygonRing(List<Point3f> points, boolean open) {
		this.points = points;
		this.open = open;
		for (int i = 0; i < points.size(); i++) {
			Point3f p = points.get(i);
			if (p == null)
				continue;
			if (!vertices.isEmpty() && points.get(vertices.get(vertices.size() - 1)).distance(p) <= TOLERANCE)
				continue;
			vertices.add(i);
		}
		if (!open && vertices.size() > 1
				&& points.get(vertices.get(0)).distance(points.get(vertices.get(vertices.size() - 1))) <= TOLERANCE)
			vertices.remove(vertices.size() - 1);
	}

	/** The indices, in the given points, of the corners. */
	public List<Integer> getVertices() {
		return vertices;
	}

	public boolean isOpen() {
		return open;
	}

	/** Three corners or more that span an area. */
	public boolean isValid() {
		return vertices.size() >= 3 && PolygonFitter.fitNormal(corners()) != null;
	}

	/**
	 * The ring's frame: origin at the first corner, x along the first edge, z the normal (the corners run
	 * counter-clockwise about it); null for a ring that spans no area.
	 */
	public Constraints getGroup() {
		if (!isValid())
			return null;
		List<Point3f> c = corners();
		Vector3 normal = PolygonFitter.fitNormal(c);
		Vector3f x = VectorMath.normal(c.get(0), c.get(1));
		Vector3 y = new Vector3();
		y.cross(normal, new Vector3(x));
		Constraints frame = new Constraints();
		frame.setOrigin(c.get(0));
		frame.setAxes(new Vector3(x), y, true, true);
		return frame;
	}

	private List<Point3f> corners() {
		List<Point3f> c = new ArrayList<>();
		for (int i : vertices)
			c.add(points.get(i));
		return c;
	}

	/** Writes the count and the coordinates of the points. */
	public static void writeVertices(ByteBuffer buffer, List<Point3f> vertices) {
		buffer.putInt(vertices.size());
		for (Point3f p : vertices) {
			buffer.putFloat(p.x);
			buffer.putFloat(p.y);
			buffer.putFloat(p.z);
		}
	}
}
