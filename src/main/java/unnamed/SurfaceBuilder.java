package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

import geom.Point3f;
import geom.Vector3;
import geom.Vector32;

/**
 * A box item: a box frame and the extents of the box along its axes (frame coordinates). It is the
 * slab a fit samples from (SectionBuilder), the box a patch is cut out of (TerrainPatch), the box of
 * an item's bounds (SphereItem, the isolate tools). Its faces are numbered -x, +x, -y, +y, -z, +z.
 */
public class SurfaceBuilder extends SceneObject {

	private Constraints box = new Constraints();
	private double minX, minY, minZ, maxX, maxY, maxZ;

	public SurfaceBuilder(DialogRegistry registry, Frame2 frame) {
		super(registry, frame);
	}

	/**
	 * The box of half sizes hx, hy, hz (along the frame's x, y and z) centred on the frame's origin, named
	 * name; the material and render settings as the owner draws it.
	 */
	public static SurfaceBuilder create(Constraints frame, Frame2 owner, double hx, double hy, double hz, String name,
			Object material, boolean filled, boolean outlined, Object renderMode, Object renderOptions,
			Object renderFlags) {
		SurfaceBuilder b = new SurfaceBuilder(null, owner);
		b.setExtent(frame, -hx, -hy, -hz, hx, hy, hz);
		if (name != null && !name.isEmpty())
			b.setName(name);
		return b;
	}

	/** The box of the bounds (scene axes); null for empty bounds. */
	public static SurfaceBuilder build(Bounds2 bounds, Object geometry) {
		if (!Bounds2.isValid(bounds))
			return null;
		SurfaceBuilder b = new SurfaceBuilder(null, null);
		Constraints frame = bounds.getFrame() != null ? new Constraints(bounds.getFrame()) : new Constraints();
		b.setExtent(frame, bounds.getMin().x, bounds.getMin().y, bounds.getMin().z, bounds.getMax().x, bounds.getMax().y,
				bounds.getMax().z);
		return b;
	}

	/** Brings the item up to date with its box. */
	public void initialize() {
		refresh();
	}

	/** Sets the box: its frame and its extents along the frame's axes. */
	public void setExtent(Constraints frame, double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		this.box = new Constraints(frame);
		this.minX = Math.min(minX, maxX);
		this.minY = Math.min(minY, maxY);
		this.minZ = Math.min(minZ, maxZ);
		this.maxX = Math.max(minX, maxX);
		this.maxY = Math.max(minY, maxY);
		this.maxZ = Math.max(minZ, maxZ);
		setTransform(box.getMatrix());
	}

	/**
	 * The box around a planar outline: in the outline's plane (x along its first edge, z along its
	 * normal) as wide as the outline, thickness thick.
	 */
	public void setOutline(List<? extends org.jogamp.vecmath.Tuple3f> outline, double thickness) {
		if (outline == null || outline.size() < 2)
			return;
		double cx = 0, cy = 0, cz = 0;
		int n = outline.size();
		for (int i = 0; i < n; i++) {
			org.jogamp.vecmath.Tuple3f a = outline.get(i);
			cx += a.x;
			cy += a.y;
			cz += a.z;
		}
		Vector32 center = new Vector32(cx / n, cy / n, cz / n);
		org.jogamp.vecmath.Tuple3f p0 = outline.get(0), p1 = outline.get(1);
		Vector3 xAxis = new Vector3(p1.x - p0.x, p1.y - p0.y, p1.z - p0.z);
		// Newell's normal
		Vector3 normal = PolygonFitter.newellSum(outline);
		if (normal.length() < 1e-12) {
			// a straight outline: any normal across it
			normal = Math.abs(xAxis.z) < 0.9 * xAxis.length() ? new Vector3(0, 0, 1) : new Vector3(1, 0, 0);
		}
		Vector3 yAxis = new Vector3();
		yAxis.cross(normal, xAxis);
		Constraints frame = new Constraints();
		frame.setAxes((Tuple3d) xAxis, (Tuple3d) yAxis, true, true);
		frame.setOrigin((Tuple3d) center);
		double[] lo = { Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY };
		double[] hi = { Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY };
		for (org.jogamp.vecmath.Tuple3f p : outline) {
			Vector32 l = frame.project(p.x, p.y, p.z);
			lo[0] = Math.min(lo[0], l.x);
			lo[1] = Math.min(lo[1], l.y);
			hi[0] = Math.max(hi[0], l.x);
			hi[1] = Math.max(hi[1], l.y);
		}
		setExtent(frame, lo[0], lo[1], -0.5 * thickness, hi[0], hi[1], 0.5 * thickness);
	}

	/** The box's frame. */
	public Constraints getBox() {
		return box;
	}

	/** A box with a size along every axis. */
	public boolean isUsable() {
		return maxX > minX && maxY > minY && maxZ > minZ;
	}

	/** The centre of the box. */
	public Point3f getOrigin() {
		return new Point3f(box.toWorld(0.5 * (minX + maxX), 0.5 * (minY + maxY), 0.5 * (minZ + maxZ)));
	}

	/**
	 * The corners of a face (0 -x, 1 +x, 2 -y, 3 +y, 4 -z, 5 +z), counter-clockwise seen from outside; in
	 * the box's frame when local, else in frame coordinates.
	 */
	public List<Point3f> getBoundary(int face, boolean local) {
		int axis = face / 2;
		boolean high = (face & 1) == 1;
		double[] lo = { minX, minY, minZ };
		double[] hi = { maxX, maxY, maxZ };
		int u = (axis + 1) % 3, v = (axis + 2) % 3;
		double[][] uv = { { lo[u], lo[v] }, { hi[u], lo[v] }, { hi[u], hi[v] }, { lo[u], hi[v] } };
		List<Point3f> corners = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			double[] c = new double[3];
			double[] q = uv[high ? i : 3 - i];
			c[axis] = high ? hi[axis] : lo[axis];
			c[u] = q[0];
			c[v] = q[1];
			corners.add(local ? new Point3f((float) c[0], (float) c[1], (float) c[2]) : new Point3f(box.toWorld(c[0], c[1], c[2])));
		}
		return corners;
	}

	/** Whether the point (frame coordinates) lies in the box. */
	@Override
	public boolean contains(geom.Vector31 point) {
		return isInside(point.x, point.y, point.z);
	}

	/** Whether the point (frame coordinates) lies in the box, its sides included. */
	@Override
	public boolean isInside(double x, double y, double z) {
		return getDistance(x, y, z) <= 1e-9;
	}

	/** The signed distance from the point (frame coordinates) to the box's surface: negative inside. */
	@Override
	public double getDistance(double x, double y, double z) {
		Vector32 p = box.project(x, y, z);
		double dx = Math.max(minX - p.x, p.x - maxX);
		double dy = Math.max(minY - p.y, p.y - maxY);
		double dz = Math.max(minZ - p.z, p.z - maxZ);
		double ox = Math.max(dx, 0), oy = Math.max(dy, 0), oz = Math.max(dz, 0);
		double outside = Math.sqrt(ox * ox + oy * oy + oz * oz);
		return outside > 0 ? outside : Math.max(dx, Math.max(dy, dz));
	}

	/** The box as the views draw it: brought up to date. */
	@Override
	public void refresh() {
		setCached(true);
		notifyChange(ChangeType.RECALCULATE_SHAPE, false);
	}

	/** Ends the box's creation. */
	public void finish() {
		commit();
	}

	public void setTitle(String title, boolean notify) {
		if (notify)
			notifyChange(ChangeType.NAME_MODIFIED, false);
	}

	/** The title of a box named after nothing else: its size. */
	public String getDefaultTitle() {
		return String.format(java.util.Locale.ROOT, "%.3f x %.3f x %.3f", maxX - minX, maxY - minY, maxZ - minZ);
	}

	/** What the box stands for in the item that holds it. */
	public void setRole(String role, boolean notify) {
		if (notify)
			notifyChange(ChangeType.METADATA_SET_MODIFIED, false);
	}

	public void setLayer(Object layer) {
	}

	public void setMaterial(Object material, boolean notify) {
		if (notify)
			notifyChange(ChangeType.RECALCULATE_SHAPE, false);
	}
}
