package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The points of a fit in a grid of cubes (cell size), to find the points near a point quickly. */
public class Neighborhood {

	private final double cell;
	private final List<Sample> points = new ArrayList<>();
	private final Map<Long, List<Integer>> grid = new HashMap<>();

	/** The points (samples) in cubes of the cell size; capacity is the expected count of points a cube. */
	public Neighborhood(int capacity, double cell, List<?> samples, Frame2 frame) {
		this.cell = cell;
		for (Object o : samples)
			if (o instanceof Sample s) {
				grid.computeIfAbsent(key(s.getX(), s.getY(), s.getZ()), k -> new ArrayList<>()).add(points.size());
				points.add(s);
			}
	}

	private long key(double x, double y, double z) {
		long i = (long) Math.floor(x / cell), j = (long) Math.floor(y / cell), k = (long) Math.floor(z / cell);
		return (i * 73856093L) ^ (j * 19349663L) ^ (k * 83492791L);
	}

	public Sample get(int index) {
		return points.get(index);
	}

	public int size() {
		return points.size();
	}

	/** The indices of the points within radius of (x, y, z). */
	public List<Integer> near(double x, double y, double z, double radius) {
		// in the order found; a set, as cubes whose keys collide share a bucket
		java.util.Set<Integer> result = new java.util.LinkedHashSet<>();
		int reach = (int) Math.ceil(radius / cell);
		for (int di = -reach; di <= reach; di++)
			for (int dj = -reach; dj <= reach; dj++)
				for (int dk = -reach; dk <= reach; dk++) {
					List<Integer> bucket = grid.get(key(x + di * cell, y + dj * cell, z + dk * cell));
					if (bucket == null)
						continue;
					for (int i : bucket) {
						Sample s = points.get(i);
						double dx = s.getX() - x, dy = s.getY() - y, dz = s.getZ() - z;
						if (dx * dx + dy * dy + dz * dz <= radius * radius)
							result.add(i);
					}
				}
		return new ArrayList<>(result);
	}

	/** The point nearest (x, y, z) within radius as a seed; null when there is none. */
	public Seed findSeed(double x, double y, double z, double radius) {
		int best = -1;
		double bestD = Double.POSITIVE_INFINITY;
		for (int i : near(x, y, z, radius)) {
			Sample s = points.get(i);
			double d = Math.pow(s.getX() - x, 2) + Math.pow(s.getY() - y, 2) + Math.pow(s.getZ() - z, 2);
			if (d < bestD) {
				bestD = d;
				best = i;
			}
		}
		if (best < 0)
			return null;
		Seed seed = new Seed(best);
		seed.getSamples().add(points.get(best));
		return seed;
	}

	double getCell() {
		return cell;
	}
}
