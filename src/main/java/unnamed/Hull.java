package unnamed;

import java.awt.geom.Point2D;
import java.util.List;

import geom.DoublePoint;

/** The least-area rectangle round points of a plane (rotating calipers over their convex hull). */
public final class Hull {

	private Hull() {
	}

	/** The four corners of the least-area rectangle holding the points, counter-clockwise; empty for no points. */
	public static Point2D.Double[] hull(List<DoublePoint> points) {
		List<DoublePoint> outline = Outline.of(points);
		if (outline.isEmpty())
			return new Point2D.Double[0];
		double bestArea = Double.POSITIVE_INFINITY;
		Point2D.Double[] best = null;
		int n = outline.size();
		for (int i = 0; i < Math.max(n, 1); i++) {
			DoublePoint a = outline.get(i), b = outline.get((i + 1) % n);
			double ux = b.x - a.x, uy = b.y - a.y, len = Math.hypot(ux, uy);
			if (len == 0) {
				ux = 1;
				uy = 0;
			} else {
				ux /= len;
				uy /= len;
			}
			double minU = Double.POSITIVE_INFINITY, maxU = Double.NEGATIVE_INFINITY, minV = Double.POSITIVE_INFINITY,
					maxV = Double.NEGATIVE_INFINITY;
			for (DoublePoint p : outline) {
				double u = p.x * ux + p.y * uy, v = -p.x * uy + p.y * ux;
				minU = Math.min(minU, u);
				maxU = Math.max(maxU, u);
				minV = Math.min(minV, v);
				maxV = Math.max(maxV, v);
			}
			double area = (maxU - minU) * (maxV - minV);
			if (area < bestArea) {
				bestArea = area;
				best = new Point2D.Double[] { corner(minU, minV, ux, uy), corner(maxU, minV, ux, uy), corner(maxU, maxV, ux, uy),
						corner(minU, maxV, ux, uy) };
			}
		}
		return best;
	}

	private static Point2D.Double corner(double u, double v, double ux, double uy) {
		return new Point2D.Double(u * ux - v * uy, u * uy + v * ux);
	}
}
