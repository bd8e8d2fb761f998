package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import geom.Vector32;

/**
 * Gathers the points that fits and splits work on: the points of the given items that lie in the
 * including solids and in none of the excluding ones.
 */
public class Grouper {

	// opaque markers of the packed code (PointCloudGroup sets them while a logger is current); none by default
	private static Logger2[] markers;

	public static Logger2[] getMarkers() {
		return markers;
	}

	public static void setMarkers(Logger2[] value) {
		markers = value;
	}

	/**
	 * The points of the items chosen by the solids. Points come from the items that are samples or
	 * collections of samples (nested collections are walked). Each solid of both lists includes or,
	 * when {@link Source#isExcluding()}, excludes; with no including solid every point not excluded is
	 * taken.
	 *
	 * @param solids    solids choosing the points
	 * @param items     the items giving the points
	 * @param blocks    further solids, most often excluding ones (may be null)
	 * @param frame     the frame of the items and solids
	 * @param tolerance level-of-detail tolerance of the point source (unused on in-memory points)
	 * @param realtime  a quick pass (unused on in-memory points)
	 * @param lod       level of detail: with n above 0 one point in 2^n is taken
	 * @param filter    unused, kept for the callers' form
	 * @param limit     most points returned, 0 for all
	 * @param factory   makes a pick candidate of a point (unused: the points are returned as they are)
	 * @param handles   handles opened while sampling (none for in-memory points)
	 */
	public static List<Sample> group(List<? extends Source> solids, List<?> items, List<? extends Source> blocks,
			Frame2 frame, int tolerance, boolean realtime, int lod, Object filter, int limit,
			Function<Vector32, CandidateFactory> factory, Map<Handle, Handle> handles) {
		List<Source> including = new ArrayList<>();
		List<Source> excluding = new ArrayList<>();
		split(solids, including, excluding);
		split(blocks, including, excluding);
		List<Sample> points = new ArrayList<>();
		collect(items, points);
		int stride = lod > 0 ? 1 << Math.min(lod, 20) : 1;
		List<Sample> result = new ArrayList<>();
		for (int i = 0; i < points.size(); i += stride) {
			Sample s = points.get(i);
			if (accepts(including, excluding, s.getX(), s.getY(), s.getZ())) {
				result.add(s);
				if (limit > 0 && result.size() >= limit)
					break;
			}
		}
		return result;
	}

	/** The same as {@link #group}: the fits' name for it. */
	public static List<Sample> collectSamples(List<? extends Source> solids, List<?> items, List<? extends Source> blocks,
			Frame2 frame, int tolerance, boolean realtime, int lod, Object filter, int limit,
			Function<Vector32, CandidateFactory> factory, Map<Handle, Handle> handles) {
		return group(solids, items, blocks, frame, tolerance, realtime, lod, filter, limit, factory, handles);
	}

	/**
	 * The candidate nearest the ray from {@code from} through {@code through} (both in scene
	 * coordinates); the candidates are in the location's coordinates (the scene's when it is null).
	 * Null when there are no candidates ahead of {@code from}.
	 */
	public static Vector32 nearest(List<Vector32> candidates, Location location, Vector32 from, Vector32 through,
			Object filter) {
		if (candidates == null || candidates.isEmpty())
			return null;
		double dx = through.x - from.x, dy = through.y - from.y, dz = through.z - from.z;
		double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
		Vector32 best = null;
		double bestDistance = Double.POSITIVE_INFINITY;
		for (Vector32 c : candidates) {
			if (c == null)
				continue;
			Vector32 p = location == null ? c : Location.toWorld(new Vector32(c), location);
			double px = p.x - from.x, py = p.y - from.y, pz = p.z - from.z;
			double d;
			if (len > 0.0 && px * dx + py * dy + pz * dz < 0.0)
				continue; // behind the ray's start
			if (len == 0.0) {
				d = Math.sqrt(px * px + py * py + pz * pz);
			} else {
				// distance from the point to the line: |p x dir|
				double cx = py * dz - pz * dy, cy = pz * dx - px * dz, cz = px * dy - py * dx;
				d = Math.sqrt(cx * cx + cy * cy + cz * cz) / len;
			}
			if (d < bestDistance) {
				bestDistance = d;
				best = c;
			}
		}
		return best;
	}

	private static void split(List<? extends Source> solids, List<Source> including, List<Source> excluding) {
		if (solids == null)
			return;
		for (Source s : solids) {
			if (s == null)
				continue;
			(s.isExcluding() ? excluding : including).add(s);
		}
	}

	private static boolean accepts(List<Source> including, List<Source> excluding, double x, double y, double z) {
		for (Source s : excluding)
			if (s.contains(x, y, z))
				return false;
		if (including.isEmpty())
			return true;
		for (Source s : including)
			if (s.contains(x, y, z))
				return true;
		return false;
	}

	private static void collect(Object item, List<Sample> out) {
		if (item instanceof Sample) {
			out.add((Sample) item);
		} else if (item instanceof Iterable) {
			for (Object o : (Iterable<?>) item)
				collect(o, out);
		}
	}
}
