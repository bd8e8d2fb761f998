package unnamed;

import geom.Matrix42;
import geom.Point3f;
import geom.Vector3f;
import geom.Vector32;

/**
 * Where a ray met an item: the point and surface normal in the item's own coordinates, the transform
 * that carries them into the scene, and the colour of what was met. As a {@link Sample} it is that
 * point and colour.
 */
public class Hit extends Sample {

	private Point3f point = new Point3f();
	private Vector3f normal;
	private int color;
	private Matrix42 transform;
	private Vector32 location;

	public Hit() {
		super(0, 0, 0, 0);
	}

	public Hit(Point3f point, Vector3f normal) {
		super(point.x, point.y, point.z, 0);
		this.point = new Point3f(point);
		this.normal = normal == null ? null : new Vector3f(normal);
	}

	/** The hit point in the item's coordinates. */
	public Point3f getPoint() {
		return point;
	}

	public void setPoint(org.jogamp.vecmath.Tuple3f point) {
		this.point = new Point3f(point);
	}

	public void setPosition(float x, float y, float z) {
		point = new Point3f(x, y, z);
	}

	public Vector3f getNormal() {
		return normal;
	}

	public void setNormal(org.jogamp.vecmath.Tuple3f normal) {
		this.normal = normal == null ? null : new Vector3f(normal);
	}

	@Override
	public double getX() {
		return point.x;
	}

	@Override
	public double getY() {
		return point.y;
	}

	@Override
	public double getZ() {
		return point.z;
	}

	@Override
	public int getRgb() {
		return color;
	}

	/** RGB of what was hit. */
	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public Matrix42 getTransform() {
		return transform;
	}

	public void setTransform(Matrix42 transform) {
		this.transform = transform;
	}

	/** Places the hit at a scene point. */
	public void setLocation(Vector32 location) {
		this.location = location;
	}

	/** The hit point in the scene: where it was placed, else the point carried by the transform. */
	public Vector32 getHitPoint() {
		if (location != null)
			return new Vector32(location);
		Point3f p = new Point3f(point);
		if (transform != null)
			transform.transform(p);
		return new Vector32(p);
	}
}
