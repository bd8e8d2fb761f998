package unnamed;

import java.util.List;

import geom.Point3f;
import geom.Vector3;
import geom.Vector32;

/**
 * The section of a sphere by a flat item: the circle where the sphere cuts the item's plane, its centre,
 * normal and radius (frame coordinates).
 */
public class SectionResult extends Attachment {

	private final Vector32 center;
	private final Vector3 normal;
	private final double radius;
	private final Frame2 frame;

	public SectionResult(Frame2 frame, Vector32 center, Vector3 normal, double radius) {
		super(null, "section");
		this.frame = frame;
		this.center = center;
		this.normal = normal;
		this.radius = radius;
	}

	/**
	 * The circle where the sphere cuts the plane of the object's points; null when the object has no
	 * plane (fewer than three points, all on a line) or the plane misses the sphere.
	 */
	public static SectionResult create(SphereItem sphere, SceneObject object) {
		if (sphere == null || object == null)
			return null;
		List<Point3f> points = object.getPoints(false);
		Vector3 n = PolygonFitter.fitNormal(points);
		if (n == null)
			return null;
		Point3f p0 = points.get(0);
		Vector32 c = new Vector32(sphere.getCenter());
		double r = sphere.getRadius(false);
		double d = (c.x - p0.x) * n.x + (c.y - p0.y) * n.y + (c.z - p0.z) * n.z;
		if (Math.abs(d) >= r)
			return null;
		Vector32 foot = new Vector32(c.x - d * n.x, c.y - d * n.y, c.z - d * n.z);
		return new SectionResult(sphere.getFrame(), foot, n, Math.sqrt(r * r - d * d));
	}

	public Vector32 getCenter() {
		return new Vector32(center);
	}

	public Vector3 getNormal() {
		return new Vector3(normal);
	}

	public double getRadius() {
		return radius;
	}

	@Override
	public Frame2 getFrame() {
		return frame;
	}

	/** The appearance and line style of the sphere the section is drawn like: not kept, as nothing reads them. */
	public void setAppearance(Object appearance, Object lineStyle) {
	}

	/** Ends the section's making. */
	public void finish() {
		commit();
	}
}
