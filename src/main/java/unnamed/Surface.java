package unnamed;

import geom.Vector3;

/** A bounded flat patch of an item (a panel's rectangle, a patch's outline) that picks, snaps and selection boxes measure against. */
public abstract class Surface {

	/** True when the patch spans an area (its points are not all on one line). */
	public abstract boolean isValid();

	/** The point of the patch nearest to the point (x, y, z). */
	public abstract Vector3 closestPoint(double x, double y, double z);

	/** The unit normal of the patch. */
	public abstract Vector3 getNormal();

	/** True when the whole patch lies in the box. */
	public abstract boolean contains(Ground bounds);

	/** The distance of the point (x, y, z) from the patch. */
	public double distance(double x, double y, double z) {
		Vector3 p = closestPoint(x, y, z);
		return Math.sqrt((p.x - x) * (p.x - x) + (p.y - y) * (p.y - y) + (p.z - z) * (p.z - z));
	}

	/** The same as {@link #distance}. */
	public double distanceTo(double x, double y, double z) {
		return distance(x, y, z);
	}
}
