package unnamed;

import geom.Vector31;
import geom.Vector32;

/**
 * A scene item used as a solid: to choose the points of a fit or a split (see {@link Source}) and to
 * answer the point, box and distance queries of the solid operations ({@link UnionShape} and the others).
 * Points are given in scene coordinates; the item answers in its frame's. A margin grows the solid.
 */
public class SolidItem implements Source, Shape {

	private final Attachment item;
	private final Frame2 frame;
	private final BooleanOperation operation;
	private final float margin;

	public SolidItem(Attachment item) {
		this(item, BooleanOperation.INCLUDE);
	}

	public SolidItem(Attachment item, BooleanOperation operation) {
		this(item, item instanceof SceneObject s ? s.getFrame() : null, operation, 0f);
	}

	public SolidItem(Attachment item, Frame2 frame, BooleanOperation operation, float margin) {
		this.item = item;
		this.frame = frame;
		this.operation = operation == null ? BooleanOperation.INCLUDE : operation;
		this.margin = margin;
	}

	public Attachment getItem() {
		return item;
	}

	public BooleanOperation getOperation() {
		return operation;
	}

	@Override
	public boolean isExcluding() {
		return operation == BooleanOperation.EXCLUDE;
	}

	@Override
	public boolean contains(double x, double y, double z) {
		Vector31 p = toFrame(x, y, z);
		if (item.contains(p))
			return true;
		return margin > 0f && item instanceof SceneObject s && s.getDistance(p.x, p.y, p.z) <= margin;
	}

	/** The item's distance (metres) from the point, less the margin; negative inside where the item tells its depth. */
	@Override
	public double distance(double x, double y, double z) {
		Vector31 p = toFrame(x, y, z);
		double d;
		if (item instanceof SceneObject s)
			d = s.getDistance(p.x, p.y, p.z);
		else
			d = item.contains(p) ? 0.0 : Double.POSITIVE_INFINITY;
		return d - margin;
	}

	/**
	 * Whether the box (scene coordinates) lies in the solid: inside when all its corners are (the items are
	 * convex), outside when none is and the item's box misses it, else across.
	 */
	@Override
	public Containment classify(Bounds2 bounds) {
		if (!Bounds2.isValid(bounds))
			return Containment.EXCLUDED;
		int inside = 0;
		for (int i = 0; i < 8; i++) {
			Vector32 min = bounds.getMin(), max = bounds.getMax();
			if (contains((i & 1) == 0 ? min.x : max.x, (i & 2) == 0 ? min.y : max.y, (i & 4) == 0 ? min.z : max.z))
				inside++;
		}
		if (inside == 8)
			return Containment.INCLUDED;
		if (inside > 0)
			return Containment.PARTIALLY;
		Bounds2 local = new Bounds2();
		for (int i = 0; i < 8; i++) {
			Vector32 min = bounds.getMin(), max = bounds.getMax();
			Vector31 p = toFrame((i & 1) == 0 ? min.x : max.x, (i & 2) == 0 ? min.y : max.y, (i & 4) == 0 ? min.z : max.z);
			local.extend(p.x, p.y, p.z);
		}
		local.expand(margin);
		boolean meets = item instanceof SceneObject s ? s.intersects(local) : item.getBounds().overlaps(local);
		return meets ? Containment.PARTIALLY : Containment.EXCLUDED;
	}

	private Vector31 toFrame(double x, double y, double z) {
		Vector32 p = Location.toLocal(new Vector32(x, y, z), frame);
		Vector31 q = new Vector31();
		q.set(p);
		return q;
	}
}
