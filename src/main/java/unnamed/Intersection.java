package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

import geom.Vector3;

/**
 * Where points meet geometry: the least-squares plane of sampled points ({@link #fit}), or the point of the scene's
 * geometry nearest to a point ({@link #find}). A result holds the point found, the plane's normal (direction) or the
 * surface's normal there, the distance from the point asked about, and the fit's residual and error.
 */
public class Intersection {

	/** The point found: a fitted plane's centroid, the nearest point of the geometry. */
	public Vector3 point;
	/** A fitted plane's unit normal; null when the points give no plane. */
	public Vector3 direction;
	/** The unit normal of the geometry at the point found. */
	public Vector3 normal;
	/** The direction from the point asked about to the point found. */
	public Vector3 angle;
	/** The distance from the point asked about to the point found; a fit's root mean square distance. */
	public double distance;
	/** A fit's mean squared distance of its points from the plane. */
	public double residual = Double.POSITIVE_INFINITY;
	/** A fit's largest distance of a point kept from the plane; the distance of a point found. */
	public double error = Double.POSITIVE_INFINITY;

	/**
	 * The least-squares plane of the points (Tuple3d, Tuple3f or {@link Sample}); robust, the points farther than the
	 * tolerance from it are left out and the plane fitted again to the rest, until none is left out. Never null: without
	 * a plane (fewer than three points, all on one line) direction is null.
	 */
	public static Intersection fit(List<?> points, double tolerance, boolean robust) {
		Intersection plane = PlaneFitter.fitPlane(points);
		if (plane == null)
			return new Intersection();
		List<Object> kept = new ArrayList<>(points);
		for (int pass = 0; robust && pass < 10; pass++) {
			List<Object> inliers = new ArrayList<>();
			for (Object o : kept) {
				double[] q = Evaluator.coordinates(o);
				if (q != null && Math.abs(PlaneFitter.offset(plane, q)) <= tolerance)
					inliers.add(o);
			}
			if (inliers.size() == kept.size())
				break;
			Intersection refit = PlaneFitter.fitPlane(inliers);
			if (refit == null)
				break;
			plane = refit;
			kept = inliers;
		}
		return plane;
	}

	/**
	 * The plane of the samples as {@link #fit} gives it (robust with {@link Config3#fitTolerance}); with preferClosest its
	 * normal is turned towards the origin, where the scanner stood. Null without a plane.
	 */
	public static Intersection intersect(List<Sample> samples, boolean preferClosest, boolean robust) {
		Intersection plane = fit(samples, Config3.fitTolerance, robust);
		if (plane.direction == null)
			return null;
		if (preferClosest && plane.direction.dot(plane.point) > 0)
			plane.direction.negate();
		return plane;
	}

	/**
	 * The point of the target geometry nearest to the origin, within the radius; null when none lies that close. The
	 * target is a plane ({@link Constraints}), a {@link Surface}, an item ({@link Attachment}), or a container or list of
	 * them (the scene); skip is left out, and with visibleOnly hidden items too. The origin is given in the frame: a
	 * project's frame or location (its coordinates), an item's transform (a matrix from the item to the scene), or the
	 * scene's own for null; the geometry is in the scene's. Items are measured by their distance: the nearest point is
	 * found by stepping against its gradient, passes times over.
	 */
	public static Intersection find(Tuple3d origin, Object frame, double radius, Object target, int passes, Object skip,
			boolean visibleOnly, int depth, boolean withNormal, boolean nearestOnly) {
		origin = toScene(origin, frame);
		List<Object> targets = new ArrayList<>();
		collect(target, skip, visibleOnly, targets);
		Intersection best = null;
		for (Object geometry : targets) {
			Intersection hit = nearest(origin, geometry, Math.max(1, passes), withNormal);
			if (hit == null || hit.distance > radius)
				continue;
			if (best == null || hit.distance < best.distance)
				best = hit;
			if (!nearestOnly && best != null)
				break;
		}
		return best;
	}

	/** The same as {@link #find}: the point of the geometry nearest to the origin, its error the distance to it. */
	public static Intersection solve(Tuple3d origin, Object frame, double radius, Object target, int passes, Object skip,
			boolean visibleOnly, int depth, boolean withNormal, boolean nearestOnly) {
		return find(origin, frame, radius, target, passes, skip, visibleOnly, depth, withNormal, nearestOnly);
	}

	/**
	 * The plane a cut through the items starts from: through the position, its normal the given one and its x axis the
	 * up direction laid into the plane (any direction across the normal when up is missing or along it). Null when the
	 * normal is missing or zero, or when the position lies in an excluding source (a place left out of the cut).
	 * The other arguments (the project's frame, the option, the items, the bounds scheme, the wall method and the
	 * flags) choose what the cut through the plane then takes; tolerance is the length below which a direction counts
	 * as zero.
	 */
	public static Constraints intersect(Tuple3d position, Tuple3d normal, Tuple3d up, Frame2 frame, int option,
			List<? extends Item2> items, int boundsScheme, List<? extends Source> sources, boolean ignoreInvisibles,
			int wallMethod, boolean clip, boolean fill, double tolerance) {
		if (position == null || normal == null)
			return null;
		Vector3 z = new Vector3(normal);
		if (z.length() <= tolerance)
			return null;
		z.normalize();
		if (sources != null)
			for (Source source : sources)
				if (source.isExcluding() && source.contains(position.x, position.y, position.z))
					return null;
		Vector3 x = up == null ? new Vector3() : new Vector3(up);
		x.scaleAdd(-x.dot(z), z, x);
		if (x.length() <= tolerance) {
			x = Math.abs(z.x) < 0.9 ? new Vector3(1, 0, 0) : new Vector3(0, 1, 0);
			x.scaleAdd(-x.dot(z), z, x);
		}
		x.normalize();
		Vector3 y = new Vector3();
		y.cross(z, x);
		Constraints plane = new Constraints();
		plane.setAxes(x, y, true, true);
		plane.setOrigin(position);
		return plane;
	}

	// the point, given in the frame, in the scene's coordinates
	private static Tuple3d toScene(Tuple3d p, Object frame) {
		geom.Vector32 q = new geom.Vector32(p);
		if (frame instanceof org.jogamp.vecmath.Matrix4f m)
			new geom.Matrix4(m).transform(q);
		else if (frame instanceof org.jogamp.vecmath.Matrix4d m)
			m.transform(q);
		else if (frame instanceof Location l)
			q = Location.toWorld(q, l);
		return q;
	}

	// the geometries of the target: itself, or the items of a container or a list (those to skip and hidden ones left out)
	private static void collect(Object target, Object skip, boolean visibleOnly, List<Object> into) {
		if (target == null || target == skip)
			return;
		if (target instanceof Container2) {
			collect(((Container2) target).getItems(), skip, visibleOnly, into);
		} else if (target instanceof Iterable) {
			for (Object o : (Iterable<?>) target)
				collect(o, skip, visibleOnly, into);
		} else if (target instanceof Constraints || target instanceof Surface || target instanceof Attachment) {
			if (visibleOnly && target instanceof Attachment && !((Attachment) target).isVisible())
				return;
			into.add(target);
		}
	}

	private static Intersection nearest(Tuple3d p, Object geometry, int passes, boolean withNormal) {
		Vector3 foot;
		Vector3 normal;
		if (geometry instanceof Constraints) {
			Constraints plane = (Constraints) geometry;
			normal = plane.getNormal();
			double h = plane.heightOf(p);
			foot = new Vector3(p.x - h * normal.x, p.y - h * normal.y, p.z - h * normal.z);
		} else if (geometry instanceof Surface) {
			Surface surface = (Surface) geometry;
			if (!surface.isValid())
				return null;
			foot = surface.closestPoint(p.x, p.y, p.z);
			normal = surface.getNormal();
		} else {
			// an item known by its distance only: step against the distance's gradient onto the surface
			Attachment item = (Attachment) geometry;
			foot = new Vector3(p);
			normal = null;
			for (int i = 0; i < passes; i++) {
				double d = item.distanceTo(foot.x, foot.y, foot.z);
				if (!Double.isFinite(d))
					return null;
				Vector3 g = gradient(item, foot, Math.max(1e-6, 1e-4 * Math.abs(d)));
				if (g == null)
					break;
				normal = g;
				foot.scaleAdd(-d, g, foot);
			}
			if (normal == null)
				return null;
			// the side of the surface the point lies on
			if (normal.x * (p.x - foot.x) + normal.y * (p.y - foot.y) + normal.z * (p.z - foot.z) < 0)
				normal.negate();
		}
		Intersection hit = new Intersection();
		hit.point = foot;
		hit.angle = new Vector3(foot.x - p.x, foot.y - p.y, foot.z - p.z);
		hit.distance = hit.angle.length();
		hit.error = hit.distance;
		if (hit.distance > 0)
			hit.angle.normalize();
		hit.normal = withNormal ? normal : null;
		return hit;
	}

	// the unit gradient of the item's distance at the point, by central differences; null where it is flat
	private static Vector3 gradient(Attachment item, Vector3 at, double h) {
		Vector3 g = new Vector3(
				item.distanceTo(at.x + h, at.y, at.z) - item.distanceTo(at.x - h, at.y, at.z),
				item.distanceTo(at.x, at.y + h, at.z) - item.distanceTo(at.x, at.y - h, at.z),
				item.distanceTo(at.x, at.y, at.z + h) - item.distanceTo(at.x, at.y, at.z - h));
		if (!(g.length() > 0) || !Double.isFinite(g.length()))
			return null;
		g.normalize();
		return g;
	}

	/**
	 * Solves the placing of an image ({@link Projector#fromImage}): the mark the image shows (its pixels set off from
	 * the colour of the image's border) is measured by its moments. The point is where the mark's centre lies in the
	 * camera's x/y plane at the distance along its normal (image x right, y up, the scale giving plane units a pixel);
	 * angle is the point one unit along the mark's long axis from the camera's origin, so the camera's angleOf gives
	 * the mark's turn (with normalize kept within a quarter turn either way); error is how far, past the precision,
	 * the mark's half size differs from the one expected (second when given, else first). An image without a mark
	 * gives an infinite error.
	 */
	public static Intersection solveProjection(Projector problem, double precision, boolean normalize) {
		Intersection hit = new Intersection();
		java.awt.image.BufferedImage image = problem.getImage();
		if (image == null)
			return hit;
		int w = image.getWidth(), h = image.getHeight();
		// the border's mean brightness is the background
		double border = 0;
		int borderCount = 0;
		for (int x = 0; x < w; x++) {
			border += brightness(image.getRGB(x, 0)) + brightness(image.getRGB(x, h - 1));
			borderCount += 2;
		}
		for (int y = 0; y < h; y++) {
			border += brightness(image.getRGB(0, y)) + brightness(image.getRGB(w - 1, y));
			borderCount += 2;
		}
		border /= borderCount;
		double n = 0, sx = 0, sy = 0, sxx = 0, syy = 0, sxy = 0;
		double s = problem.getScale();
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				if (Math.abs(brightness(image.getRGB(x, y)) - border) < 0.25)
					continue;
				double px = (x + 0.5 - 0.5 * w) * s, py = (0.5 * h - y - 0.5) * s;
				n++;
				sx += px;
				sy += py;
				sxx += px * px;
				syy += py * py;
				sxy += px * py;
			}
		}
		if (n < 3)
			return hit;
		double cx = sx / n, cy = sy / n;
		double vxx = sxx / n - cx * cx, vyy = syy / n - cy * cy, vxy = sxy / n - cx * cy;
		double theta = 0.5 * Math.atan2(2 * vxy, vxx - vyy);
		if (normalize) {
			while (theta > Math.PI / 4)
				theta -= Math.PI / 2;
			while (theta <= -Math.PI / 4)
				theta += Math.PI / 2;
		}
		double c = Math.cos(theta), sn = Math.sin(theta);
		// a filled rectangle of half sides a, b has variances a*a/3 and b*b/3 along its sides
		double alongU = c * c * vxx + 2 * c * sn * vxy + sn * sn * vyy;
		double alongV = sn * sn * vxx - 2 * c * sn * vxy + c * c * vyy;
		double halfU = Math.sqrt(3 * Math.max(alongU, 0)), halfV = Math.sqrt(3 * Math.max(alongV, 0));
		geom.DoublePoint expected = problem.getSecond() != null ? problem.getSecond() : problem.getFirst();
		Constraints camera = problem.getCamera();
		hit.point = new Vector3(camera.toWorld(cx, cy, problem.getDistance()));
		hit.angle = new Vector3(camera.toWorld(c, sn, 0));
		hit.direction = camera.getNormal();
		hit.error = expected == null ? 0
				: Math.max(0, Math.max(Math.abs(halfU - expected.x), Math.abs(halfV - expected.y)) - precision);
		hit.residual = hit.error * hit.error;
		hit.distance = problem.getDistance();
		return hit;
	}

	private static double brightness(int rgb) {
		return (0.299 * ((rgb >> 16) & 255) + 0.587 * ((rgb >> 8) & 255) + 0.114 * (rgb & 255)) / 255.0;
	}
}
