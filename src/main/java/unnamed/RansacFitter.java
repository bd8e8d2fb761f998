package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import geom.Vector3;
import geom.Vector32;

/**
 * The RANSAC fit of circles to the points of a slice (a thin slab of a plane frame): the cross-sections of
 * pipes and rods cut by the slice. Circles are found one by one (three points give a circle, the one most
 * points lie on wins, its points are taken away), each refined by least squares; a slice's circles
 * become {@link SurfacePoint}s (centre u, v in the slice's plane, radius as offset). SliceBucket keeps the
 * fit of its samples.
 */
public class RansacFitter {

	private static final int ITERATIONS = 400;
	private static final int MAX_CIRCLES = 64;
	private static final int MIN_INLIERS = 8;

	/** The circles found, most points first. */
	public List<SurfacePoint> points;

	private final Constraints surface;
	private final double[] us;
	private final double[] vs;
	private final int[] globalIndex;
	private final double tolerance;
	private final double minRadius;
	private final double maxRadius;
	private final double maxError;
	private final long seed;

	private RansacFitter(Constraints surface, double[] us, double[] vs, int[] globalIndex, double tolerance, double minRadius,
			double maxRadius, double maxError, String name) {
		this.surface = surface;
		this.us = us;
		this.vs = vs;
		this.globalIndex = globalIndex;
		this.tolerance = tolerance;
		this.minRadius = minRadius;
		this.maxRadius = maxRadius;
		this.maxError = maxError;
		this.seed = name == null ? 0L : name.hashCode();
	}

	/**
	 * The fit of a slice's samples, given in the slice's plane coordinates (x, y), with their indices among
	 * all samples: circles within noiseEps of their points, radii between the larger of minRadius and low,
	 * and high, at most maxSamples points read. Null for fewer than three samples.
	 */
	public static RansacFitter create(Constraints surface, double width, double depth, List<Sample> samples,
			List<Integer> indices, double axisLoneThresh, double noiseEps, double errorThresh, Path path, String name,
			boolean refine, Object options, double minRadius, double low, double high, int maxSamples) {
		if (samples == null || samples.size() < 3)
			return null;
		int n = maxSamples > 0 ? Math.min(samples.size(), maxSamples) : samples.size();
		double[] us = new double[n], vs = new double[n];
		int[] index = new int[n];
		for (int i = 0; i < n; i++) {
			us[i] = samples.get(i).getX();
			vs[i] = samples.get(i).getY();
			index[i] = indices != null && i < indices.size() ? indices.get(i) : i;
		}
		double tol = noiseEps > 0 ? noiseEps : Config.patchTolerance;
		return new RansacFitter(surface, us, vs, index, tol, Math.max(minRadius, low), high, errorThresh, name);
	}

	/**
	 * The fit of the points of a slice of the frame: the points within halfThickness of its x/y plane and
	 * within width/2, height/2 of its origin; circles within tolerance of their points, radii between
	 * minRadius and maxRadius, rms error at most maxError. Null when the slice holds fewer than three
	 * points; else its circles are in {@link #points}.
	 */
	public static RansacFitter fitPatch(Constraints frame, double width, double height, Frame2 placement, List<?> cloud,
			double halfThickness, double a, double b, Path path, String name, boolean refine, Object options,
			double noise, double maxError, double minRadius, double maxRadius, double tolerance) {
		Vector32 o = frame.getOrigin();
		Vector3 x = new Vector3(frame.getXAxis()), y = new Vector3(frame.getYAxis()), z = new Vector3(frame.getZAxis());
		List<double[]> kept = new ArrayList<>();
		List<Integer> keptIndex = new ArrayList<>();
		int i = -1;
		for (Object item : cloud) {
			i++;
			double[] q = Evaluator.coordinates(item);
			if (q == null)
				continue;
			double dx = q[0] - o.x, dy = q[1] - o.y, dz = q[2] - o.z;
			double w = dx * z.x + dy * z.y + dz * z.z;
			if (Math.abs(w) > halfThickness)
				continue;
			double u = dx * x.x + dy * x.y + dz * x.z, v = dx * y.x + dy * y.y + dz * y.z;
			if (Math.abs(u) > 0.5 * width || Math.abs(v) > 0.5 * height)
				continue;
			kept.add(new double[] { u, v });
			keptIndex.add(i);
		}
		if (kept.size() < 3)
			return null;
		double[] us = new double[kept.size()], vs = new double[kept.size()];
		int[] index = new int[kept.size()];
		for (int k = 0; k < us.length; k++) {
			us[k] = kept.get(k)[0];
			vs[k] = kept.get(k)[1];
			index[k] = keptIndex.get(k);
		}
		RansacFitter fitter = new RansacFitter(frame, us, vs, index, tolerance > 0 ? tolerance : noise, minRadius, maxRadius,
				maxError, name);
		fitter.points = fitter.fit(refine, null, null, 0.0);
		return fitter;
	}

	/**
	 * Finds the slice's circles, most points first; with an axis given (its origin and direction) and a
	 * reach, only circles whose centres lie within reach of that axis line are kept. Null when none is
	 * found.
	 */
	public List<SurfacePoint> fit(boolean refine, Vector3 axisNormal, Vector32 axisOrigin, double reach) {
		List<SurfacePoint> found = new ArrayList<>();
		Random random = new Random(seed);
		int n = us.length;
		boolean[] used = new boolean[n];
		int left = n;
		while (left >= MIN_INLIERS && found.size() < MAX_CIRCLES) {
			int[] open = new int[left];
			for (int i = 0, k = 0; i < n; i++)
				if (!used[i])
					open[k++] = i;
			double[] best = null;
			int bestCount = 0;
			for (int it = 0; it < ITERATIONS; it++) {
				int a = open[random.nextInt(left)], b = open[random.nextInt(left)], c = open[random.nextInt(left)];
				if (a == b || b == c || a == c)
					continue;
				double[] circle = circleThrough(us[a], vs[a], us[b], vs[b], us[c], vs[c]);
				if (circle == null || circle[2] < minRadius || circle[2] > maxRadius)
					continue;
				int count = 0;
				for (int i : open)
					if (Math.abs(Math.hypot(us[i] - circle[0], vs[i] - circle[1]) - circle[2]) <= tolerance)
						count++;
				if (count > bestCount) {
					bestCount = count;
					best = circle;
				}
			}
			if (best == null || bestCount < MIN_INLIERS)
				break;
			List<Integer> inliers = inliers(best, open);
			if (refine) {
				double[] refined = leastSquaresCircle(inliers);
				if (refined != null && refined[2] >= minRadius && refined[2] <= maxRadius) {
					List<Integer> again = inliers(refined, open);
					if (again.size() >= inliers.size()) {
						best = refined;
						inliers = again;
					}
				}
			}
			double rms = 0;
			for (int i : inliers) {
				double r = Math.hypot(us[i] - best[0], vs[i] - best[1]) - best[2];
				rms += r * r;
			}
			rms = Math.sqrt(rms / inliers.size());
			for (int i : inliers)
				used[i] = true;
			left -= inliers.size();
			if (maxError > 0 && rms > maxError)
				continue;
			SurfacePoint sp = new SurfacePoint();
			sp.setSurface(surface);
			sp.u = best[0];
			sp.v = best[1];
			sp.offset = best[2];
			sp.depth = rms;
			sp.face = new Candidate(best, best[2]);
			sp.contactIndices = new ArrayList<>();
			for (int i : inliers)
				sp.contactIndices.add(globalIndex[i]);
			if (axisNormal != null && axisOrigin != null && reach > 0
					&& distanceToLine(sp.worldPoint(), axisOrigin, axisNormal) > reach)
				continue;
			found.add(sp);
		}
		found.sort(Comparator.comparingInt((SurfacePoint p) -> -p.contactIndices.size()));
		return found.isEmpty() ? null : found;
	}

	private List<Integer> inliers(double[] circle, int[] open) {
		List<Integer> result = new ArrayList<>();
		for (int i : open)
			if (Math.abs(Math.hypot(us[i] - circle[0], vs[i] - circle[1]) - circle[2]) <= tolerance)
				result.add(i);
		return result;
	}

	/** The least-squares circle of the points (the algebraic fit u^2 + v^2 + D u + E v + F = 0). */
	private double[] leastSquaresCircle(List<Integer> points) {
		double[][] ata = new double[3][3];
		double[] atb = new double[3];
		for (int i : points) {
			double[] row = { us[i], vs[i], 1.0 };
			double rhs = -(us[i] * us[i] + vs[i] * vs[i]);
			for (int a = 0; a < 3; a++) {
				atb[a] += row[a] * rhs;
				for (int b = 0; b < 3; b++)
					ata[a][b] += row[a] * row[b];
			}
		}
		double[] s = Evaluator.solve(ata, atb);
		if (s == null)
			return null;
		double cu = -0.5 * s[0], cv = -0.5 * s[1];
		double r2 = cu * cu + cv * cv - s[2];
		return r2 > 0 ? new double[] { cu, cv, Math.sqrt(r2) } : null;
	}

	/** The circle through three points; null when they lie on a line. */
	static double[] circleThrough(double ax, double ay, double bx, double by, double cx, double cy) {
		double d = 2 * (ax * (by - cy) + bx * (cy - ay) + cx * (ay - by));
		if (Math.abs(d) < 1e-15)
			return null;
		double a2 = ax * ax + ay * ay, b2 = bx * bx + by * by, c2 = cx * cx + cy * cy;
		double ux = (a2 * (by - cy) + b2 * (cy - ay) + c2 * (ay - by)) / d;
		double uy = (a2 * (cx - bx) + b2 * (ax - cx) + c2 * (bx - ax)) / d;
		return new double[] { ux, uy, Math.hypot(ax - ux, ay - uy) };
	}

	private static double distanceToLine(Vector32 p, Vector32 origin, Vector3 direction) {
		Vector3 d = new Vector3(direction);
		if (d.lengthSquared() == 0)
			return p.distance(origin);
		d.normalize();
		double qx = p.x - origin.x, qy = p.y - origin.y, qz = p.z - origin.z;
		double t = qx * d.x + qy * d.y + qz * d.z;
		return Math.sqrt(Math.max(0, qx * qx + qy * qy + qz * qz - t * t));
	}

	/**
	 * The runs of circles through consecutive slices: a circle joins the run of a circle of the slice
	 * before when their centres lie within tolerance of each other and their radii within tolerance too.
	 * Runs at least minLength long (first to last centre) are returned, in the order they start.
	 */
	public static List<List<SurfacePoint>> groupRuns(List<List<SurfacePoint>> slices, double tolerance, double minLength,
			boolean refine, boolean strict) {
		List<List<SurfacePoint>> open = new ArrayList<>();
		List<List<SurfacePoint>> done = new ArrayList<>();
		for (List<SurfacePoint> slice : slices) {
			List<List<SurfacePoint>> next = new ArrayList<>();
			List<List<SurfacePoint>> unmatched = new ArrayList<>(open);
			if (slice != null) {
				for (SurfacePoint p : slice) {
					List<SurfacePoint> run = null;
					double best = tolerance;
					for (List<SurfacePoint> r : unmatched) {
						SurfacePoint last = r.get(r.size() - 1);
						double lateral = lateralDistance(last, p);
						if (lateral <= best && Math.abs(last.offset - p.offset) <= tolerance) {
							best = lateral;
							run = r;
						}
					}
					if (run == null) {
						run = new ArrayList<>();
					} else {
						unmatched.remove(run);
					}
					run.add(p);
					next.add(run);
				}
			}
			done.addAll(unmatched);
			open = next;
		}
		done.addAll(open);
		List<List<SurfacePoint>> result = new ArrayList<>();
		for (List<SurfacePoint> run : done)
			if (run.size() >= 2 && run.get(0).worldPoint().distance(run.get(run.size() - 1).worldPoint()) >= minLength)
				result.add(run);
		result.sort(Comparator.comparingInt(r -> indexOfFirst(slices, r.get(0))));
		return result;
	}

	private static int indexOfFirst(List<List<SurfacePoint>> slices, SurfacePoint p) {
		for (int i = 0; i < slices.size(); i++)
			if (slices.get(i) != null && slices.get(i).contains(p))
				return i;
		return slices.size();
	}

	/** How far apart two circle centres lie across the slices (the slices' normal left out). */
	private static double lateralDistance(SurfacePoint a, SurfacePoint b) {
		Vector32 pa = a.worldPoint(), pb = b.worldPoint();
		Vector3 n = a.getSurface() != null ? a.getSurface().getNormal() : new Vector3(0, 0, 1);
		double dx = pb.x - pa.x, dy = pb.y - pa.y, dz = pb.z - pa.z;
		double along = dx * n.x + dy * n.y + dz * n.z;
		return Math.sqrt(Math.max(0, dx * dx + dy * dy + dz * dz - along * along));
	}

	/**
	 * The ends of the run of circles through the slices: the centre of the first circle of the first
	 * slice that has one and that of the last; null when fewer than two slices have circles.
	 */
	public static Vector32[] findEnds(List<List<SurfacePoint>> slices, double a, double b, boolean refine, boolean strict) {
		SurfacePoint first = null, last = null;
		int count = 0;
		for (List<SurfacePoint> slice : slices) {
			if (slice == null || slice.isEmpty())
				continue;
			if (first == null)
				first = slice.get(0);
			last = slice.get(0);
			count++;
		}
		if (count < 2)
			return null;
		return new Vector32[] { first.worldPoint(), last.worldPoint() };
	}

	/**
	 * The samples (fitted patches) that agree with the best one: the non-empty ones whose radius lies
	 * within a fifth of the median radius, the best (most points) first, then in their order.
	 */
	public static List<Integer> selectConsistent(SurfacePoint[] samples) {
		List<Integer> valid = new ArrayList<>();
		List<Double> radii = new ArrayList<>();
		for (int i = 0; i < samples.length; i++)
			if (samples[i] != null) {
				valid.add(i);
				radii.add(samples[i].offset);
			}
		if (valid.isEmpty())
			return valid;
		radii.sort(null);
		double median = radii.get(radii.size() / 2);
		List<Integer> result = new ArrayList<>();
		for (int i : valid)
			if (Math.abs(samples[i].offset - median) <= 0.2 * median)
				result.add(i);
		int best = -1;
		for (int i : result)
			if (best < 0 || count(samples[i]) > count(samples[best]))
				best = i;
		if (best >= 0) {
			result.remove(Integer.valueOf(best));
			result.add(0, best);
		}
		return result;
	}

	private static int count(SurfacePoint p) {
		return p.contactIndices == null ? 0 : p.contactIndices.size();
	}
}
