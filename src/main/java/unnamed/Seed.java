package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A point a region grows from, with the points its growth took in. */
public class Seed {

	final int index;
	private final List<Sample> samples = new ArrayList<>();

	Seed(int index) {
		this.index = index;
	}

	/** The points this seed took in. */
	public List<Sample> getSamples() {
		return samples;
	}
}
