package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3f;

import geom.Matrix4;
import geom.Vector32;

/** A line through points (a pipe of the given radius), placed at a location inside a session. */
public class Polyline implements Drawable {

	private final AppSession session;
	private final String name;
	private final String description;
	private final List<Point3f> points;
	private final boolean closed;
	private final float radius;
	private final Location location;
	private boolean visible = true;

	public Polyline(AppSession session, String name, String description, List<Point3f> points, boolean closed,
			float radius, Location location) {
		this.session = session;
		this.name = name;
		this.description = description;
		this.points = points;
		this.closed = closed;
		this.radius = radius;
		this.location = location;
	}

	public AppSession getSession() {
		return session;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public boolean isClosed() {
		return closed;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public Location getLocation() {
		return location;
	}

	/** The points, in the frame of the location or, with world, in the scene's. */
	public List<Point3f> getPoints(boolean world) {
		if (!world) {
			return points;
		}
		List<Point3f> result = new ArrayList<>(points.size());
		Matrix4 matrix = location.getMatrix(false);
		for (Point3f point : points) {
			Vector32 p = new Vector32(point);
			matrix.transform(p);
			result.add(new Point3f(p));
		}
		return result;
	}

	/** The radius of the pipe, in the frame of the location or, with world, in the scene's. */
	public float getRadius(boolean world) {
		return world ? (float) (radius * location.getMatrix(false).getScale()) : radius;
	}

	/** A line can be moved and turned (about its centre). */
	@Override
	public boolean canTransform(TransformMode mode, Constraint frame) {
		return mode == TransformMode.TRANSLATE || mode == TransformMode.ROTATE;
	}

	@Override
	public void transform(TransformMode mode, geom.Vector3 axis, double amount) {
		geom.Vector3 unit = new geom.Vector3(axis);
		if (unit.lengthSquared() == 0)
			return;
		unit.normalize();
		if (mode == TransformMode.TRANSLATE) {
			for (Point3f point : points)
				point.add(new Point3f((float) (unit.x * amount), (float) (unit.y * amount), (float) (unit.z * amount)));
		} else if (mode == TransformMode.ROTATE) {
			Point3f centre = new Point3f();
			for (Point3f point : points)
				centre.add(point);
			centre.scale(1f / Math.max(1, points.size()));
			org.jogamp.java3d.Transform3D turn = new org.jogamp.java3d.Transform3D();
			turn.setRotation(new org.jogamp.vecmath.AxisAngle4d(unit, amount));
			for (Point3f point : points) {
				point.sub(centre);
				turn.transform(point);
				point.add(centre);
			}
		}
	}

	// a line has no elements below it
	@Override
	public void appendReportLines(List<String> lines, int depth, Drawable root, ArrayList<Color> colors, Matrix4 matrix) {
	}

	@Override
	public void appendSummaryLines(List<String> lines, int depth, Drawable root, Matrix4 matrix, String indent,
			boolean all, boolean summary) {
	}
}
