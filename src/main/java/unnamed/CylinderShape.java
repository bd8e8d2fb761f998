package unnamed;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.Shape3D;

import geom.Point3f;
import geom.Vector3;
import geom.Vector32;
import geom.Vector3f;

/** A cylinder shape: the axis from one end to the other and the radius, with or without its caps (at the start, at the end). */
public class CylinderShape extends Attachment {

	private static final int SEGMENTS = 32;

	private final Location location;
	private Vector32 start = new Vector32();
	private Vector32 end = new Vector32(0, 0, 1);
	private double radius = 1.0;
	private boolean[] caps = { true, true };
	// the frame on the axis: its origin the start, its normal along the axis
	private Constraints frame = new Constraints();

	/** A cylinder of the application in the location (the project's place its points are given in). */
	public CylinderShape(App2 app, Location location) {
		super("", "cylinder");
		this.location = location;
	}

	public void setAxis(Vector32 start, Vector32 end, double radius) {
		this.start = new Vector32(start);
		this.end = new Vector32(end);
		this.radius = radius;
	}

	public void setCaps(boolean[] caps) {
		this.caps = caps.clone();
	}

	public Location getLocation() {
		return location;
	}

	/** Works out the cylinder's frame from its axis. */
	@Override
	public void rebuild() {
		super.rebuild();
		Vector3 axis = new Vector3(end.x - start.x, end.y - start.y, end.z - start.z);
		frame = new Constraints();
		if (axis.length() > 0)
			frame.setDirection(axis, false);
		frame.setOrigin(start);
	}

	private double length() {
		return start.distance(end);
	}

	/** The signed distance of the point from the cylinder: negative inside. */
	@Override
	public double distanceTo(double x, double y, double z) {
		Vector32 p = frame.project(x, y, z);
		double radial = Math.hypot(p.x, p.y) - radius;
		double along = Math.max(-p.z, p.z - length());
		if (radial > 0 && along > 0)
			return Math.hypot(radial, along);
		return Math.max(radial, along);
	}

	/** Where the ray first meets the cylinder's side (or a cap it has); null when it misses. */
	@Override
	public Hit intersect(Vector32 point, Vector3 direction) {
		Vector32 o = frame.project(point.x, point.y, point.z);
		Vector3 d = frame.toLocal(direction.x, direction.y, direction.z);
		double best = Double.POSITIVE_INFINITY;
		Vector3 normal = null;
		double a = d.x * d.x + d.y * d.y, b = 2 * (o.x * d.x + o.y * d.y), c = o.x * o.x + o.y * o.y - radius * radius;
		double disc = b * b - 4 * a * c;
		if (a > 0 && disc >= 0) {
			for (double t : new double[] { (-b - Math.sqrt(disc)) / (2 * a), (-b + Math.sqrt(disc)) / (2 * a) }) {
				double z = o.z + t * d.z;
				if (t >= 0 && t < best && z >= 0 && z <= length()) {
					best = t;
					normal = new Vector3(o.x + t * d.x, o.y + t * d.y, 0);
				}
			}
		}
		for (int cap = 0; cap < 2 && d.z != 0; cap++) {
			if (!caps[cap])
				continue;
			double z = cap == 0 ? 0 : length();
			double t = (z - o.z) / d.z;
			if (t >= 0 && t < best && Math.hypot(o.x + t * d.x, o.y + t * d.y) <= radius) {
				best = t;
				normal = new Vector3(0, 0, cap == 0 ? -1 : 1);
			}
		}
		if (normal == null)
			return null;
		normal.normalize();
		Vector32 hit = frame.toWorld(o.x + best * d.x, o.y + best * d.y, o.z + best * d.z);
		return new Hit(new Point3f(hit), new Vector3f(frame.toVector(normal.x, normal.y, normal.z)));
	}

	@Override
	public Bounds2 getBounds() {
		Bounds2 box = new Bounds2();
		for (int i = 0; i < SEGMENTS; i++) {
			double angle = 2 * Math.PI * i / SEGMENTS;
			for (double z : new double[] { 0, length() }) {
				Vector32 p = frame.toWorld(radius * Math.cos(angle), radius * Math.sin(angle), z);
				box.extend(p.x, p.y, p.z);
			}
		}
		return box;
	}

	/** The cylinder's two rims and lines along its side, as lines. */
	@Override
	public BuiltShape build(Constraint view, Attachment owner) {
		ShapeNode node = new ShapeNode();
		LineArray lines = new LineArray(SEGMENTS * 6, GeometryArray.COORDINATES);
		int k = 0;
		for (int i = 0; i < SEGMENTS; i++) {
			double a0 = 2 * Math.PI * i / SEGMENTS, a1 = 2 * Math.PI * (i + 1) / SEGMENTS;
			for (double z : new double[] { 0, length() }) {
				lines.setCoordinate(k++, frame.toWorld(radius * Math.cos(a0), radius * Math.sin(a0), z));
				lines.setCoordinate(k++, frame.toWorld(radius * Math.cos(a1), radius * Math.sin(a1), z));
			}
			lines.setCoordinate(k++, frame.toWorld(radius * Math.cos(a0), radius * Math.sin(a0), 0));
			lines.setCoordinate(k++, frame.toWorld(radius * Math.cos(a0), radius * Math.sin(a0), length()));
		}
		node.addChild(new Shape3D(lines));
		return new BuiltShape(node);
	}
}
