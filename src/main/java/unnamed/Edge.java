package unnamed;

import geom.Vector32;

/** An edge a transform drag starts or ends on: its two end points (null while unset). */
public class Edge {
	public Vector32 start;
	public Vector32 end;

	@Override
	public String toString() {
		return start + " - " + end;
	}
}
