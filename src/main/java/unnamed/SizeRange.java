package unnamed;

/** The radii a fit may give: any, or those between a least and a greatest. */
public class SizeRange {

	private boolean enabled;
	private double min;
	private double max;

	public SizeRange(boolean enabled, double min, double max) {
		set(enabled, min, max);
	}

	public void set(boolean enabled, double min, double max) {
		this.enabled = enabled;
		this.min = Math.min(min, max);
		this.max = Math.max(min, max);
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** The least radius; 0 when any is taken. */
	public double getMin() {
		return enabled ? min : 0.0;
	}

	/** The greatest radius; infinite when any is taken. */
	public double getMax() {
		return enabled ? max : Double.POSITIVE_INFINITY;
	}

	public boolean contains(double radius) {
		return !enabled || (radius >= min && radius <= max);
	}
}
