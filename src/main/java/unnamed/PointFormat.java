package unnamed;

import java.nio.ByteBuffer;

/** How a point is written into the point cache: its bytes and the cache file it goes to. */
public enum PointFormat {
	/** x, y and z as three floats. */
	XYZ(12, CacheType.POINTS);

	private final int bytesPerPoint;
	private final CacheType cacheType;

	PointFormat(int bytesPerPoint, CacheType cacheType) {
		this.bytesPerPoint = bytesPerPoint;
		this.cacheType = cacheType;
	}

	public int bytesPerPoint() {
		return bytesPerPoint;
	}

	public CacheType cacheType() {
		return cacheType;
	}

	/** Puts the point's bytes at the buffer's position. */
	public void encode(ByteBuffer buffer, double x, double y, double z) {
		buffer.putFloat((float) x).putFloat((float) y).putFloat((float) z);
	}

	/** The cache file of a point format. */
	public enum CacheType {
		POINTS("points.cache");

		private final String fileName;

		CacheType(String fileName) {
			this.fileName = fileName;
		}

		public String fileName() {
			return fileName;
		}
	}
}
