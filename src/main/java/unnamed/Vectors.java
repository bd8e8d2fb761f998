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
		return new Vector3f((float) CollectionUtils.round(x / length, decimals),
				(float) CollectionUtils.round(y / length, decimals), (float) CollectionUtils.round(z / length, decimals));
	}
}
