package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Tuple3d;

import geom.Vector3;
import geom.Vector32;

/**
 * Finds the cylinder the points around a point lie on: the axis direction whose projection of the points
 * is most nearly a circle (checked over a hemisphere of directions, or the directions given), then the
 * least-squares cylinder ({@link Projector}) from there. Also the circle of a slice ({@link #sampleAt}).
 */
public final class PatchSampler {

	/** The scene's axes, the directions a box fit tries. */
	public static final List<Vector3> axes = Arrays.asList(new Vector3(1, 0, 0), new Vector3(0, 1, 0), new Vector3(0, 0, 1));

	private static final double STEP = Math.toRadians(6);

	private PatchSampler() {
	}

	/**
	 * The cylinder of the points within patchSize of the seed: a surface point on its axis (nearest the
	 * seed), its frame's normal along the axis, its radius as offset. Null when too few points or no
	 * cylinder with a radius between minRadius and maxRadius (and in the range) fits.
	 */
	public static SurfacePoint sample(Vector32 seed, Vector3[] directions, double patchSize, double minRadius,
			double maxRadius, SizeRange range, Frame2 frame, List<?> items, List<? extends Source> solids, boolean realtime,
			int lod, Path debug, String name, boolean refine, Map<Handle, Handle> handles, int tolerance) {
		SurfaceBuilder box = new SurfaceBuilder(null, frame);
		Constraints c = new Constraints();
		c.setOrigin((Tuple3d) seed);
		box.setExtent(c, -patchSize, -patchSize, -patchSize, patchSize, patchSize, patchSize);
		List<SolidItem> region = new ArrayList<>();
		region.add(new SolidItem(box));
		List<Sample> points = Grouper.collectSamples(region, items, solids, frame, tolerance, realtime, lod, null, 0,
				CandidateFactory::new, handles);
		List<Sample> near = new ArrayList<>();
		for (Sample s : points)
			if (Math.pow(s.getX() - seed.x, 2) + Math.pow(s.getY() - seed.y, 2) + Math.pow(s.getZ() - seed.z, 2) <= patchSize * patchSize)
				near.add(s);
		if (near.size() < 8)
			return null;
		List<Vector3> tries = new ArrayList<>();
		if (directions != null && directions.length > 0) {
			for (Vector3 d : directions)
				if (d != null)
					tries.add(d);
		} else {
			for (double theta = 0; theta <= Math.PI / 2 + 1e-9; theta += STEP) {
				int ring = Math.max(1, (int) Math.round(2 * Math.PI * Math.sin(theta) / STEP));
				for (int k = 0; k < ring; k++) {
					double phi = 2 * Math.PI * k / ring;
					tries.add(new Vector3(Math.sin(theta) * Math.cos(phi), Math.sin(theta) * Math.sin(phi), Math.cos(theta)));
				}
			}
		}
		double bestError = Double.POSITIVE_INFINITY;
		double[] best = null;
		Vector3 bestAxis = null;
		for (Vector3 d : tries) {
			double[] circle = projectedCircle(near, seed, d);
			if (circle == null || circle[2] < minRadius || circle[2] > maxRadius)
				continue;
			if (circle[3] < bestError) {
				bestError = circle[3];
				best = circle;
				bestAxis = d;
			}
		}
		if (best == null)
			return null;
		Constraints plane = frameAcross(seed, bestAxis);
		Vector32 centre = plane.toWorld(best[0], best[1], 0);
		Vector32 a = new Vector32(centre.x - bestAxis.x, centre.y - bestAxis.y, centre.z - bestAxis.z);
		Vector32 b = new Vector32(centre.x + bestAxis.x, centre.y + bestAxis.y, centre.z + bestAxis.z);
		Projector fit = new Projector();
		fit.setParams(Projector.initialParams(a, b, best[2]));
		fit.evaluate(near, null);
		double[] p = fit.getParams();
		if (Double.isNaN(fit.getError()) || !(Math.abs(p[4]) >= minRadius && Math.abs(p[4]) <= maxRadius)
				|| (range != null && !range.contains(Math.abs(p[4]))))
			return null;
		Vector3 axis = Projector.axisOf(p);
		Vector32 o = Projector.originOf(p);
		double t = (seed.x - o.x) * axis.x + (seed.y - o.y) * axis.y + (seed.z - o.z) * axis.z;
		Vector32 foot = new Vector32(o.x + t * axis.x, o.y + t * axis.y, o.z + t * axis.z);
		SurfacePoint sp = new SurfacePoint();
		sp.setSurface(frameAcross(foot, axis));
		sp.offset = Math.abs(p[4]);
		sp.depth = fit.getError();
		sp.face = new Candidate(p, sp.offset);
		sp.contactIndices = new ArrayList<>();
		sp.contacts = near;
		return sp;
	}

	/** A frame at the point with its normal along the axis. */
	private static Constraints frameAcross(Vector32 point, Vector3 axis) {
		Constraints c = new Constraints();
		c.setDirection((geom.BaseVector3) new Vector3(axis), false);
		c.setOrigin((Tuple3d) point);
		return c;
	}

	/** The circle (u, v, r, rms) of the points seen along the axis, in a frame across it at the seed. */
	private static double[] projectedCircle(List<Sample> points, Vector32 seed, Vector3 axis) {
		Constraints c = frameAcross(seed, axis);
		Vector3 x = new Vector3(c.getXAxis()), y = new Vector3(c.getYAxis());
		double[][] ata = new double[3][3];
		double[] atb = new double[3];
		double[] us = new double[points.size()], vs = new double[points.size()];
		for (int i = 0; i < us.length; i++) {
			Sample s = points.get(i);
			double dx = s.getX() - seed.x, dy = s.getY() - seed.y, dz = s.getZ() - seed.z;
			us[i] = dx * x.x + dy * x.y + dz * x.z;
			vs[i] = dx * y.x + dy * y.y + dz * y.z;
			double[] row = { us[i], vs[i], 1 };
			double rhs = -(us[i] * us[i] + vs[i] * vs[i]);
			for (int a = 0; a < 3; a++) {
				atb[a] += row[a] * rhs;
				for (int b = 0; b < 3; b++)
					ata[a][b] += row[a] * row[b];
			}
		}
		double[] sol = Evaluator.solve(ata, atb);
		if (sol == null)
			return null;
		double cu = -0.5 * sol[0], cv = -0.5 * sol[1], r2 = cu * cu + cv * cv - sol[2];
		if (!(r2 > 0))
			return null;
		double r = Math.sqrt(r2), sum = 0;
		for (int i = 0; i < us.length; i++) {
			double e = Math.hypot(us[i] - cu, vs[i] - cv) - r;
			sum += e * e;
		}
		return new double[] { cu, cv, r, Math.sqrt(sum / us.length) };
	}

	/**
	 * The circle the points make in the slice across the frame's normal (within halfThickness of its
	 * plane, width by height about its origin): the circle with most points, as a surface point of the
	 * frame; null when none is found.
	 */
	public static SurfacePoint sampleAt(Constraints frame, double width, double height, Object options, Frame2 placement,
			List<?> points, SizeRange range, Object a, Object b, boolean refine, double minRadius, double maxRadius,
			double halfThickness, double low, double high, double tolerance) {
		RansacFitter fitter = RansacFitter.fitPatch(frame, width, height, placement, points, halfThickness, low, high, null,
				"sampleAt", refine, null, tolerance, 0.0, minRadius, maxRadius, tolerance);
		if (fitter == null || fitter.points == null)
			return null;
		for (SurfacePoint sp : fitter.points)
			if (range == null || range.contains(sp.offset))
				return sp;
		return null;
	}

	/** Whether a fitted radius agrees with the expected one (within the shell tolerance). */
	public static boolean isWithinTolerance(double fitted, double expected) {
		return Math.abs(fitted - expected) <= Config.shellTolerance * Math.abs(expected);
	}
}
