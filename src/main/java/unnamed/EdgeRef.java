package unnamed;

import java.util.List;

/** An edge a fit starts from: the item that owns it and the solids choosing its points. */
public class EdgeRef {

	/** The owner of an edge: it names the handle its points are read through. */
	public interface Owner {
		Object getHandle();
	}

	private final Owner owner;
	private final List<Source> samples;

	public EdgeRef(Owner owner, List<Source> samples) {
		this.owner = owner;
		this.samples = samples;
	}

	public Owner getOwner() {
		return owner;
	}

	public List<Source> getSamples() {
		return samples;
	}
}
