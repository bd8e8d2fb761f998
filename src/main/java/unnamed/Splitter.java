package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import geom.Point3f;
import geom.Vector32;

/**
 * How a solid cuts the other items of the scene: the corners of the other items that its including pieces
 * take, and those that fall in its excluded slabs. The score counts the latter (lower is better).
 */
public class Splitter {

	private double[] bounds;
	private final List<Vector32> taken = new ArrayList<>();
	private int collisions;

	/** The box the cut looks in: min x, y, z, max x, y, z (frame coordinates). */
	public void setBounds(double[] bounds) {
		this.bounds = bounds;
	}

	public double[] getBounds() {
		return bounds;
	}

	/**
	 * Cuts the items: each corner (frame coordinates) of a scene object in the box is taken when an
	 * including piece holds it and no excluding slab does; one that an excluding slab holds counts as a
	 * collision.
	 */
	public void split(List<? extends Item2> items, List<?> pieces, List<?> slabs, boolean is3d, int touches, Frame2 frame,
			Map<Handle, Handle> handles, int childrenTouch) {
		taken.clear();
		collisions = 0;
		if (items == null)
			return;
		for (Item2 item : items) {
			if (!(item instanceof SceneObject object) || pieces.contains(item))
				continue;
			List<Point3f> points = object.getPoints(false);
			if (points == null)
				continue;
			for (Point3f p : points) {
				if (!inBounds(p))
					continue;
				Vector32 q = Location.toWorld(new Vector32(p), frame);
				if (!holds(pieces, q, false))
					continue;
				if (holds(slabs, q, true))
					collisions++;
				else
					taken.add(q);
			}
		}
	}

	private boolean inBounds(Point3f p) {
		return bounds == null || (p.x >= bounds[0] && p.y >= bounds[1] && p.z >= bounds[2] && p.x <= bounds[3]
				&& p.y <= bounds[4] && p.z <= bounds[5]);
	}

	private static boolean holds(List<?> solids, Vector32 p, boolean excluding) {
		if (solids == null)
			return false;
		for (Object o : solids)
			if (o instanceof Source s && s.isExcluding() == excluding && s.contains(p.x, p.y, p.z))
				return true;
		return false;
	}

	/** The points taken. */
	public List<Vector32> getPoints() {
		return taken;
	}

	public int getCollisions() {
		return collisions;
	}

	public double getScore() {
		return collisions;
	}

	@Override
	public String toString() {
		return "points=" + taken.size() + " collisions=" + collisions;
	}
}
