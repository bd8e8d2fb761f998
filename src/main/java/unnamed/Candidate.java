package unnamed;

/** A shape fitted to sampled points (e.g. by SphereFitter), with its size. */
public class Candidate {

	private final double scale;
	// the shape's parameters (a sphere's centre x, y, z and radius); null when only its size is known
	private final double[] params;

	public Candidate(double scale) {
		this.scale = scale;
		this.params = null;
	}

	public Candidate(double[] params, double scale) {
		this.params = params.clone();
		this.scale = scale;
	}

	public double[] getParams() {
		return params == null ? null : params.clone();
	}

	/** The size of the shape (e.g. a sphere's radius). */
	public double getScale() {
		return scale;
	}
}
