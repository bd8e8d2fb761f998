package unnamed;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import geom.DoublePoint;
import geom.Vector32;

/**
 * Reads the points of a patch from its height map: an image centred on the patch's frame, a pixel the given size,
 * holding the height along the frame's normal ({@link Projector#valueAt}); empty pixels are left out.
 */
public class SurfaceScanner {

	/**
	 * The points of the size.x by size.y rectangle centred on the frame's origin, step apart, in world coordinates. The
	 * mask, when given, leaves out the points it does not hold (a Bounds2 in the frame's plane, or a Source); the filter,
	 * when given, is the band of heights kept (its x the lowest, its y the highest).
	 */
	public static List<Vector32> scanRectangle(BufferedImage image, double pixelSize, Constraints frame, double step, Object mask,
			DoublePoint size, Object filter) {
		List<Vector32> points = new ArrayList<>();
		for (double v = -0.5 * size.y; v <= 0.5 * size.y + 1e-12; v += step)
			for (double u = -0.5 * size.x; u <= 0.5 * size.x + 1e-12; u += step)
				sample(image, pixelSize, frame, u, v, mask, points);
		if (filter instanceof DoublePoint band)
			points.removeIf(p -> {
				double h = frame.heightOf(p);
				return h < band.x || h > band.y;
			});
		return points;
	}

	/** The points within the radius of the frame's origin, step apart (starting at the angle, in degrees, on the first ring). */
	public static List<Vector32> scanCircle(BufferedImage image, double pixelSize, Constraints frame, double step, Object mask,
			double radius, int startAngle) {
		List<Vector32> points = new ArrayList<>();
		sample(image, pixelSize, frame, 0, 0, mask, points);
		for (double r = step; r <= radius + 1e-12; r += step) {
			int count = Math.max(6, (int) Math.ceil(2 * Math.PI * r / step));
			for (int i = 0; i < count; i++) {
				double a = Math.toRadians(startAngle) + 2 * Math.PI * i / count;
				sample(image, pixelSize, frame, r * Math.cos(a), r * Math.sin(a), mask, points);
			}
		}
		return points;
	}

	private static void sample(BufferedImage image, double pixelSize, Constraints frame, double u, double v, Object mask,
			List<Vector32> into) {
		if (mask instanceof Bounds2 b && !b.contains(u, v, b.getMin().z))
			return;
		double width = image.getWidth() * pixelSize, height = image.getHeight() * pixelSize;
		DoublePoint pixel = Projector.projectPoint(u, v, width, height, pixelSize);
		double h = Projector.valueAt(image, (int) Math.round(pixel.x), (int) Math.round(pixel.y));
		if (h == Double.POSITIVE_INFINITY)
			return;
		Vector32 p = frame.toWorld(u, v, h);
		if (mask instanceof Source s && !s.contains(p.x, p.y, p.z))
			return;
		into.add(p);
	}
}
