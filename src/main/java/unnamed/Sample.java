package unnamed;

/** A point sampled from a scan or image: its position and its colour (RGB). */
public class Sample {

	private final double x;
	private final double y;
	private final double z;
	private final int rgb;

	public Sample(double x, double y, double z, int rgb) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.rgb = rgb;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public int getRgb() {
		return rgb;
	}
}
