package unnamed;

import geom.Vector32;

/** An axis-aligned box, empty (min above max) until a point is added. */
public class Bounds2 {

	private final Vector32 min = new Vector32(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
	private final Vector32 max = new Vector32(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);

	public Bounds2() {
	}

	public Bounds2(Bounds2 other) {
		min.set(other.min);
		max.set(other.max);
	}

	/** True for a box that holds at least one point. */
	public static boolean isValid(Bounds2 bounds) {
		return bounds != null && bounds.min.x <= bounds.max.x && bounds.min.y <= bounds.max.y
				&& bounds.min.z <= bounds.max.z;
	}

	public Vector32 getMin() {
		return min;
	}

	public Vector32 getMax() {
		return max;
	}

	/** Grows the box to hold the point. */
	public void extend(double x, double y, double z) {
		min.x = Math.min(min.x, x);
		min.y = Math.min(min.y, y);
		min.z = Math.min(min.z, z);
		max.x = Math.max(max.x, x);
		max.y = Math.max(max.y, y);
		max.z = Math.max(max.z, z);
	}

	/** Scales the box about its centre by the factor (0.5: half as long along each axis). */
	public void scale(double factor) {
		if (!isValid(this))
			return;
		double cx = (min.x + max.x) / 2, cy = (min.y + max.y) / 2, cz = (min.z + max.z) / 2;
		min.set(cx + (min.x - cx) * factor, cy + (min.y - cy) * factor, cz + (min.z - cz) * factor);
		max.set(cx + (max.x - cx) * factor, cy + (max.y - cy) * factor, cz + (max.z - cz) * factor);
	}

	/** Moves every side outwards by the margin. */
	public void expand(double margin) {
		min.x -= margin;
		min.y -= margin;
		min.z -= margin;
		max.x += margin;
		max.y += margin;
		max.z += margin;
	}

	public void include(double x, double y, double z) {
		extend(x, y, z);
	}

	/** Grows the box to hold the point (a Tuple3f or Tuple3d). */
	public void addPosition(geom.Positionable point) {
		if (point instanceof org.jogamp.vecmath.Tuple3f p)
			extend(p.x, p.y, p.z);
		else if (point instanceof org.jogamp.vecmath.Tuple3d p)
			extend(p.x, p.y, p.z);
	}

	/** True once the box holds a point: it has something to show. */
	public boolean isVisible() {
		return isValid(this);
	}

	/** True once the box holds a point. */
	public boolean isSet() {
		return isValid(this);
	}

	/** True for a box that holds a point and has no infinite or undefined side. */
	public static boolean isUsable(Bounds2 bounds) {
		return isValid(bounds) && Double.isFinite(bounds.min.x + bounds.min.y + bounds.min.z + bounds.max.x + bounds.max.y
				+ bounds.max.z);
	}

	/** Moves the sides outwards by the margins along x, y and z. */
	public void expand(double dx, double dy, double dz) {
		min.x -= dx;
		min.y -= dy;
		min.z -= dz;
		max.x += dx;
		max.y += dy;
		max.z += dz;
	}

	/** The extent along x. */
	public double getDepth() {
		return getSizeX();
	}

	/** The extent along y. */
	public double getWidth() {
		return getSizeY();
	}

	/** The extent along z. */
	public double getHeight() {
		return getSizeZ();
	}

	public Vector32 getMidpoint() {
		return new Vector32((min.x + max.x) / 2, (min.y + max.y) / 2, (min.z + max.z) / 2);
	}

	/** True when the point lies in the box (its sides included). */
	public boolean contains(double x, double y, double z) {
		return x >= min.x && x <= max.x && y >= min.y && y <= max.y && z >= min.z && z <= max.z;
	}

	/** True when the selection's box shares a point with this box. */
	public boolean containsSelection(Ground selection) {
		return isValid(this) && isValid(selection) && overlaps(selection);
	}

	/** True when the boxes share a point (touching counts). */
	public boolean overlaps(Bounds2 other) {
		return min.x <= other.max.x && other.min.x <= max.x && min.y <= other.max.y && other.min.y <= max.y
				&& min.z <= other.max.z && other.min.z <= max.z;
	}

	// ---- an oriented box: the box of points read in a frame's coordinates (SketchFitter)

	// the frame the box is read in; null for the scene's axes
	private Constraints frame;

	/** An empty box read in the frame's coordinates: points added are taken into the frame. */
	public Bounds2(Constraints frame) {
		this.frame = frame;
	}

	public Constraints getFrame() {
		return frame;
	}

	/** Grows the box to hold the point (scene coordinates), read in the box's frame. */
	public void add(double x, double y, double z) {
		if (frame == null) {
			extend(x, y, z);
		} else {
			Vector32 p = frame.project(x, y, z);
			extend(p.x, p.y, p.z);
		}
	}

	/** Grows the box to hold the other box (both read in the same axes). */
	public void add(Bounds2 other) {
		if (isValid(other)) {
			extend(other.getMin().x, other.getMin().y, other.getMin().z);
			extend(other.getMax().x, other.getMax().y, other.getMax().z);
		}
	}

	/** Grows the box to hold the point (a Tuple3f or Tuple3d). */
	public void add(geom.Positionable point) {
		if (point instanceof org.jogamp.vecmath.Tuple3f p)
			add(p.x, p.y, p.z);
		else if (point instanceof org.jogamp.vecmath.Tuple3d p)
			add(p.x, p.y, p.z);
	}

	/** Grows the box to hold the points: samples, Tuple3d or Tuple3f points. */
	public void addAll(java.util.List<?> points) {
		if (points == null)
			return;
		for (Object o : points) {
			if (o instanceof Sample s)
				add(s.getX(), s.getY(), s.getZ());
			else if (o instanceof org.jogamp.vecmath.Tuple3d p)
				add(p.x, p.y, p.z);
			else if (o instanceof org.jogamp.vecmath.Tuple3f p)
				add(p.x, p.y, p.z);
		}
	}

	/** The extent along the box's x axis. */
	public double getSizeX() {
		return max.x - min.x;
	}

	public double getSizeY() {
		return max.y - min.y;
	}

	public double getSizeZ() {
		return max.z - min.z;
	}

	/** The extents along the box's axes, as a vector. */
	public Vector32 getSize() {
		return new Vector32(getSizeX(), getSizeY(), getSizeZ());
	}

	/** The share of the box's volume that a box of the sizes takes (for an empty box, the sizes' own volume). */
	public double volume(double x, double y, double z) {
		double size = Math.max(x, 0) * Math.max(y, 0) * Math.max(z, 0);
		double own = isValid(this) ? getSizeX() * getSizeY() * getSizeZ() : 0;
		return own > 0 ? size / own : size;
	}

	/** The extents along the box's axes. */
	public geom.Vector3f getSpan() {
		return new geom.Vector3f((float) getSizeX(), (float) getSizeY(), (float) getSizeZ());
	}

	/** The centre, in scene coordinates. */
	public Vector32 getCenter() {
		Vector32 c = getMidpoint();
		return frame == null ? c : frame.toWorld(c.x, c.y, c.z);
	}

	/** The eight corners, in the box's frame when local, else in scene coordinates. */
	public geom.Point3f[] getCorners(boolean local) {
		geom.Point3f[] corners = new geom.Point3f[8];
		for (int i = 0; i < 8; i++) {
			double x = (i & 1) == 0 ? min.x : max.x;
			double y = (i & 2) == 0 ? min.y : max.y;
			double z = (i & 4) == 0 ? min.z : max.z;
			corners[i] = (local || frame == null) ? new geom.Point3f((float) x, (float) y, (float) z)
					: new geom.Point3f(frame.toWorld(x, y, z));
		}
		return corners;
	}

	// the node of the scene the box bounds; null for none
	private Object node;

	public Object getNode() {
		return node;
	}

	public void setNode(Object node) {
		this.node = node;
	}

	/** Grows the box to hold the samples. */
	public void load(java.util.List<Sample> samples) {
		for (Sample sample : samples)
			extend(sample.getX(), sample.getY(), sample.getZ());
	}

	// ---- a cube (the point-cloud cache's tree) and the bounds file

	/** Moves the box so that its lowest corner lies at the point (an empty box becomes that point). */
	public void setOrigin(Vector32 origin) {
		double sx = isValid(this) ? getSizeX() : 0, sy = isValid(this) ? getSizeY() : 0, sz = isValid(this) ? getSizeZ() : 0;
		min.set(origin);
		max.set(origin.x + sx, origin.y + sy, origin.z + sz);
	}

	/** Makes the box a cube of twice the half width from its lowest corner. */
	public void setHalfWidth(double halfWidth) {
		max.set(min.x + 2 * halfWidth, min.y + 2 * halfWidth, min.z + 2 * halfWidth);
	}

	/** The longest extent. */
	public double size() {
		return Math.max(getSizeX(), Math.max(getSizeY(), getSizeZ()));
	}

	/** True for a bounds file that is there. */
	public static boolean exists(java.nio.file.Path file) {
		return file != null && java.nio.file.Files.isRegularFile(file);
	}

	/** Reads a bounds file: "min x y z" and "max x y z" lines. */
	public static Bounds2 load(java.nio.file.Path file) {
		Bounds2 bounds = new Bounds2();
		try {
			for (String line : java.nio.file.Files.readAllLines(file)) {
				String[] f = line.trim().split("\\s+");
				if (f.length == 4 && (f[0].equals("min") || f[0].equals("max")))
					(f[0].equals("min") ? bounds.min : bounds.max).set(Double.parseDouble(f[1]), Double.parseDouble(f[2]),
							Double.parseDouble(f[3]));
			}
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		return bounds;
	}

	/** Writes the bounds file that {@link #load(java.nio.file.Path)} reads. */
	public void save(java.nio.file.Path file) throws java.io.IOException {
		java.nio.file.Files.writeString(file, "min " + min.x + " " + min.y + " " + min.z + "\nmax " + max.x + " " + max.y + " "
				+ max.z + "\n");
	}

	@Override
	public String toString() {
		return "[" + min.x + ", " + min.y + ", " + min.z + "] - [" + max.x + ", " + max.y + ", " + max.z + "]";
	}
}
