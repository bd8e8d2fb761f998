package unnamed;

import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import geom.DoublePoint;
import geom.Vector32;

/** A rectangle dragged on a view's canvas: which scene points and edges it takes in. */
public class SelectionRegion {

	private final Constraint view;
	private final Rectangle2D rectangle;

	public SelectionRegion(Constraint view, Rectangle2D rectangle) {
		this.view = view;
		this.rectangle = rectangle;
	}

	/** Whether a point or an edge of the polyline (closed: a ring) lies in the rectangle. */
	public boolean intersects(List<Vector32> points, boolean closed) {
		if (points == null || points.isEmpty())
			return false;
		int n = points.size();
		if (n == 1)
			return contains(points.get(0));
		for (int i = 0; i < (closed ? n : n - 1); i++)
			if (intersects(points.get(i), points.get((i + 1) % n)))
				return true;
		return false;
	}

	/** Whether the segment from a to b meets the rectangle. */
	public boolean intersects(Vector32 a, Vector32 b) {
		DoublePoint pa = view.project(a), pb = view.project(b);
		if (pa == null || pb == null)
			return false;
		return rectangle.intersectsLine(new Line2D.Double(pa.x, pa.y, pb.x, pb.y));
	}

	public boolean contains(Vector32 p) {
		DoublePoint q = view.project(p);
		return q != null && rectangle.contains(q.x, q.y);
	}
}
