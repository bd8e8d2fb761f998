package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

import geom.Vector3;
import geom.Vector32;

/**
 * A pipe run: a circle swept along a polyline (its centre line), in its frame's coordinates. A
 * propagation extends it at its ends ({@link #acceptSegment}) and fits its radius again ({@link #grow}).
 */
public class SweepItem extends ShapeItem {

	/** The largest turn (radians) a new segment may make against the run's end. */
	public static final double MAX_TURN = Math.toRadians(60);

	private final List<Vector32> path = new ArrayList<>();
	private double radius;

	public SweepItem(DialogRegistry registry, Frame2 frame) {
		super(registry, frame);
	}

	/** Sets the centre line (points) and the radius. */
	public void setPath(List<?> points, double radius) {
		path.clear();
		for (Object o : points) {
			if (o instanceof Tuple3d t)
				path.add(new Vector32(t));
			else if (o instanceof Tuple3f t)
				path.add(new Vector32(t));
		}
		this.radius = Math.abs(radius);
		setDefined(true);
		updateBounds();
	}

	public int getPointCount() {
		return path.size();
	}

	public Vector32 getPoint(int i, boolean local) {
		return new Vector32(path.get(i));
	}

	/** The length of the centre line. */
	public double getTotalLength() {
		double length = 0;
		for (int i = 1; i < path.size(); i++)
			length += path.get(i - 1).distance(path.get(i));
		return length;
	}

	/** {@link #getTotalLength()}. */
	public double getLength() {
		return getTotalLength();
	}

	/** The pipe's width: twice its radius. */
	public float getWidth(boolean local) {
		return (float) (2.0 * radius);
	}

	@Override
	public float getRadius(boolean local) {
		return (float) radius;
	}

	/**
	 * Extends the run at its start (edge 0) or end (edge 1) by the segment a-b (either way round): taken
	 * when its near end lies within four widths of the pipe plus the segment's length of the run's end and it
	 * turns by at most {@link #MAX_TURN} from the run's end direction. True when it was taken.
	 */
	public boolean acceptSegment(int edge, Vector32 a, Vector32 b, boolean closeLoop) {
		if (path.size() < 2 || a == null || b == null)
			return false;
		Vector32 end = edge == 0 ? path.get(0) : path.get(path.size() - 1);
		Vector32 inner = edge == 0 ? path.get(1) : path.get(path.size() - 2);
		Vector32 near = a.distance(end) <= b.distance(end) ? a : b;
		Vector32 far = near == a ? b : a;
		double reach = 4.0 * getWidth(false) + near.distance(far);
		if (near.distance(end) > reach)
			return false;
		Vector3 out = new Vector3(end.x - inner.x, end.y - inner.y, end.z - inner.z);
		Vector3 step = new Vector3(far.x - end.x, far.y - end.y, far.z - end.z);
		if (out.lengthSquared() == 0 || step.lengthSquared() == 0 || out.angle(step) > MAX_TURN)
			return false;
		List<Vector32> added = new ArrayList<>();
		if (near.distance(end) > 0.25 * getWidth(false))
			added.add(new Vector32(near));
		added.add(new Vector32(far));
		if (edge == 0) {
			for (Vector32 p : added)
				path.add(0, p);
		} else {
			path.addAll(added);
		}
		if (closeLoop && path.size() > 3 && path.get(0).distance(path.get(path.size() - 1)) < getWidth(false))
			path.set(path.size() - 1, new Vector32(path.get(0)));
		updateBounds();
		notifyChange(ChangeType.RECALCULATE_SHAPE, false);
		return true;
	}

	/**
	 * Fits each segment of the run again to the points around it (the targets' points, the solids chosen)
	 * and takes the mean fitted radius; the fit with the largest error, null when no segment had points.
	 */
	public Evaluator grow(List<?> targets, List<? extends Source> solids, boolean realtime, int lod,
			Map<Handle, Handle> handles, int tolerance) {
		Evaluator worst = null;
		double sum = 0;
		int fits = 0;
		for (int i = 1; i < path.size(); i++) {
			CylinderItem probe = new CylinderItem(null, getFrame());
			probe.setEndpoints(path.get(i - 1), path.get(i), 1.5 * radius);
			List<SolidItem> region = new ArrayList<>();
			region.add(new SolidItem(probe));
			List<Sample> points = Grouper.collectSamples(region, targets, solids, getFrame(), tolerance, realtime, lod, null, 0,
					CandidateFactory::new, handles);
			if (points.size() < 5)
				continue;
			Evaluator fit = SketchFitter.computePlane(path.get(i - 1), path.get(i), radius, points, true);
			if (fit == null || Double.isNaN(fit.getError()))
				continue;
			sum += fit.getParams()[4];
			fits++;
			if (worst == null || fit.getError() > worst.getError())
				worst = fit;
		}
		if (fits > 0 && worst.getError() < Config.maxFitError) {
			radius = Math.abs(sum / fits);
			updateBounds();
		}
		return worst;
	}

	/** Notes a value of the run's making under the key. */
	public void log(String key, String value, boolean notify) {
		setProperty(key, value, notify);
	}

	@Override
	public double distanceTo(double x, double y, double z) {
		double best = Double.POSITIVE_INFINITY;
		for (int i = 1; i < path.size(); i++) {
			Vector32 a = path.get(i - 1), b = path.get(i);
			double dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z;
			double len2 = dx * dx + dy * dy + dz * dz;
			double t = len2 == 0 ? 0 : ((x - a.x) * dx + (y - a.y) * dy + (z - a.z) * dz) / len2;
			t = Math.max(0, Math.min(1, t));
			double px = a.x + t * dx - x, py = a.y + t * dy - y, pz = a.z + t * dz - z;
			best = Math.min(best, Math.sqrt(px * px + py * py + pz * pz));
		}
		return best - radius;
	}

	@Override
	public void updateBounds() {
		localBounds = new Bounds2();
		for (Vector32 p : path) {
			localBounds.include(p.x - radius, p.y - radius, p.z - radius);
			localBounds.include(p.x + radius, p.y + radius, p.z + radius);
		}
		worldBounds = new Bounds2(localBounds);
		boundsChanged();
	}
}
