package unnamed;

import geom.Vector3;

/** Where a view's camera looks from, around the point it turns around: the scene's sides, above, below, or a turn of 45 degrees. */
public enum ViewDirection {
	FRONT(0, 0, 1),
	BACK(0, 0, -1),
	RIGHT(1, 0, 0),
	LEFT(-1, 0, 0),
	UP(0, 1, 0),
	DOWN(0, -1, 0),
	LEFT_45(0, 0, 0),
	RIGHT_45(0, 0, 0);

	private final int x;
	private final int y;
	private final int z;

	ViewDirection(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** The side the camera looks from (a unit vector from the point looked at), for the camera looking along the direction; turns rotate it about the up axis. */
	public Vector3 getSide(Vector3 viewDirection) {
		if (this == LEFT_45 || this == RIGHT_45) {
			double angle = Math.toRadians(this == LEFT_45 ? 45 : -45);
			Vector3 back = new Vector3(-viewDirection.x, 0, -viewDirection.z);
			if (back.lengthSquared() == 0)
				back.set(0, 0, 1);
			back.normalize();
			return new Vector3(back.x * Math.cos(angle) + back.z * Math.sin(angle), 0,
					-back.x * Math.sin(angle) + back.z * Math.cos(angle));
		}
		return new Vector3(x, y, z);
	}
}
