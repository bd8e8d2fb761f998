package unnamed;

/** A shape fitted to sampled points (e.g. by SphereFitter), with its size. */
public class Candidate {

	private final double scale;

	public Candidate(double scale) {
		this.scale = scale;
	}

	/** The size of the shape (e.g. a sphere's radius). */
	public double getScale() {
		return scale;
	}
}
