package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/** Grows a region of points from a seed: each step takes in the points next to those taken (one cell away). */
public class Sampler2 {

	private final Neighborhood neighborhood;
	private final boolean[] taken;
	private final Deque<Integer> frontier = new ArrayDeque<>();

	public Sampler2(Neighborhood neighborhood, Seed seed) {
		this.neighborhood = neighborhood;
		this.taken = new boolean[neighborhood.size()];
		taken[seed.index] = true;
		frontier.add(seed.index);
	}

	/**
	 * Grows by up to count points: each a seed holding the points next to it that were not taken yet;
	 * null when nothing is left to grow from.
	 */
	public List<Seed> grow(int count) {
		if (frontier.isEmpty())
			return null;
		List<Seed> seeds = new ArrayList<>();
		while (!frontier.isEmpty() && seeds.size() < count) {
			int i = frontier.poll();
			Sample s = neighborhood.get(i);
			Seed seed = new Seed(i);
			for (int j : neighborhood.near(s.getX(), s.getY(), s.getZ(), neighborhood.getCell())) {
				if (taken[j])
					continue;
				taken[j] = true;
				frontier.add(j);
				seed.getSamples().add(neighborhood.get(j));
			}
			seeds.add(seed);
		}
		return seeds;
	}

	/** Whether no point is left to grow from. */
	public boolean isExhausted() {
		return frontier.isEmpty();
	}
}
