package unnamed;

/** A group of an octree's points; a pick of an octree point carries the group it lies in. */
public class Group2 {

	/** The box round the item (its box in its frame) grown by the padding, a fraction of the box's largest side. */
	public static Bounds2 computeBounds(double padding, SceneObject item, geom.Vector32 center) {
		Bounds2 box = item.getBounds();
		if (!Bounds2.isValid(box) && center != null)
			box.extend(center.x, center.y, center.z);
		if (Bounds2.isValid(box))
			box.expand(padding * Math.max(box.getDepth(), Math.max(box.getWidth(), box.getHeight())));
		return box;
	}

	// the group's number (-1: none) and the indices of its points (pixels, samples)
	private int id = -1;
	private final java.util.List<Integer> indices = new java.util.ArrayList<>();

	public Group2() {
	}

	public Group2(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public java.util.List<Integer> getIndices() {
		return indices;
	}
}
