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

	/** The position as a scene point. */
	public geom.Vector32 getPosition() {
		return new geom.Vector32(getX(), getY(), getZ());
	}

	/** The position as a float point. */
	public geom.Point3f getPoint() {
		return new geom.Point3f((float) getX(), (float) getY(), (float) getZ());
	}

	/** The position as a float point (e.g. to take it into a frame). */
	public geom.Point3f getLocation() {
		return getPoint();
	}

	public double posX() {
		return getX();
	}

	public double posY() {
		return getY();
	}

	public double posZ() {
		return getZ();
	}
}
