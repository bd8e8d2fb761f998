package unnamed;

import geom.Vector32;

/** Where a pick candidate lies: the scene point the mouse ray hit. */
public class CandidateFactory {

	private final Vector32 point;

	public CandidateFactory(Vector32 point) {
		this.point = point;
	}

	public Vector32 getPoint() {
		return point;
	}
}
