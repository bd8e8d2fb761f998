package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A tile of a {@link TileGrid}: the points one source (a document, or none) gives it. */
public class TileFactory implements Holder {

	private final Object owner;
	private final List<Sample> points = new ArrayList<>();

	public TileFactory(Object owner) {
		this.owner = owner;
	}

	/** The source of the points (a Document2), null when they have none. */
	@Override
	public Object get() {
		return owner;
	}

	public List<Sample> getPoints() {
		return points;
	}

	public void add(Sample sample) {
		points.add(sample);
	}
}
