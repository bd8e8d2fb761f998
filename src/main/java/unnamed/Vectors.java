package unnamed;

import geom.Vector3f;

/** Small vector helpers. */
public final class Vectors {

	private Vectors() {
	}

	/** The unit vector of (x, y, z), each component rounded to the given decimals; null for a zero vector. */
	public static Vector3f normalize(double x, double y, double z, int decimals) {
		double length = Math.sqrt(x * x + y * y + z * z);
		if (length == 0.0)
			return null;
		double scale = Math.pow(10, decimals);
		return new Vector3f((float) (Math.round(x / length * scale) / scale), (float) (Math.round(y / length * scale) / scale),
				(float) (Math.round(z / length * scale) / scale));
	}
}
