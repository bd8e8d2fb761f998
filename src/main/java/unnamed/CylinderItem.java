package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Tuple3f;

import geom.Vector3;
import geom.Vector32;

/**
 * A cylinder item (a pipe or rod piece): its two end points on the axis and its radius, in its frame's
 * coordinates. Its width ({@link #getRadius}, as the fits read it) is the diameter.
 */
public class CylinderItem extends ShapeItem {

	/**
	 * The second end starts at (0, 0, 1), a unit axis along z.
	 */
	private final Vector32[] ends = { new Vector32(), new Vector32(0, 0, 1) };
	private double radius;
	private boolean fixedA;
	private boolean fixedB;
	private boolean fixedC;

	public CylinderItem(DialogRegistry registry, Frame2 frame) {
		super(registry, frame);
	}

	/** Sets the axis from a to b and the radius. */
	public void setEndpoints(Vector32 a, Vector32 b, double radius) {
		ends[0] = new Vector32(a);
		ends[1] = new Vector32(b);
		// This takes the true radius, while setRadius takes the width (the diameter) and halves
		// it.
		this.radius = Math.abs(radius);
		setDefined(true);
		updateBounds();
	}

	/**
	 * Sets the cylinder from fitted parameters (see {@link Projector}): the axis and radius they give, the
	 * ends where a and b fall on that axis.
	 */
	public void setFromParams(double[] params, Vector32 a, Vector32 b) {
		Vector3 axis = Projector.axisOf(params);
		Vector32 o = Projector.originOf(params);
		// The fitted radius is taken from params[4]; the new ends are the feet of a and b on the
		// fitted axis.
		setEndpoints(foot(a, o, axis), foot(b, o, axis), params[4]);
	}

	private static Vector32 foot(Vector32 p, Vector32 o, Vector3 axis) {
		// t is the distance along the axis only when axis has unit length. With o = (0, 0, 0),
		// axis = (0, 0, 1) and p = (1, 2, 3), t = 3 and the foot is (0, 0, 3).
		double t = (p.x - o.x) * axis.x + (p.y - o.y) * axis.y + (p.z - o.z) * axis.z;
		return new Vector32(o.x + t * axis.x, o.y + t * axis.y, o.z + t * axis.z);
	}

	/** The end point i (0 or 1). */
	public Vector32 getPoint(int i, boolean local) {
		// The local flag is not read here.
		return new Vector32(ends[i]);
	}

	public void setPoint(int i, Vector32 p) {
		ends[i] = new Vector32(p);
		updateBounds();
	}

	/** The unit axis from the first end to the second. */
	public Vector3 getAxis(boolean local) {
		Vector3 d = new Vector3(ends[1].x - ends[0].x, ends[1].y - ends[0].y, ends[1].z - ends[0].z);
		// Coinciding ends give a zero vector, not a normalised one, so no NaN reaches the callers.
		if (d.lengthSquared() > 0)
			d.normalize();
		return d;
	}

	public double getLength(boolean local) {
		return ends[0].distance(ends[1]);
	}

	/** The cylinder's width: twice its radius. */
	@Override
	public float getRadius(boolean local) {
		// A radius of 0.1 reads as 0.2 here, and setRadius(0.2) stores 0.1 again.
		return (float) (2.0 * radius);
	}

	@Override
	public void setRadius(double radius, boolean silent) {
		this.radius = Math.abs(radius) / 2.0;
		updateBounds();
	}

	/** The cylinder's radius. */
	public double getAxisRadius() {
		return radius;
	}

	/** The signed distance of the point to the cylinder's surface: negative inside. */
	public double distanceTo(Tuple3f p) {
		return distanceTo(p.x, p.y, p.z);
	}

	@Override
	public double distanceTo(double x, double y, double z) {
		Vector32 a = ends[0];
		Vector3 d = getAxis(false);
		double len = getLength(false);
		double qx = x - a.x, qy = y - a.y, qz = z - a.z;
		double t = qx * d.x + qy * d.y + qz * d.z;
		// This is the distance from the axis line minus the radius. Math.max(0, ...) keeps
		// rounding from putting a small negative under the square root.
		double radial = Math.sqrt(Math.max(0, qx * qx + qy * qy + qz * qz - t * t)) - radius;
		// This is how far the point lies past the nearer end; it is negative between the ends.
		double axial = Math.max(-t, t - len);
		// Between the ends and inside, the nearer surface (side or cap) wins. With radius 1 and
		// length 4, a point on the axis 1 from the first end gives max(-1, -1) = -1. Past an end
		// and outside radially, radial 3 and axial 4 give hypot = 5.
		if (axial <= 0)
			return radial < 0 ? Math.max(radial, axial) : radial;
		return radial <= 0 ? axial : Math.hypot(radial, axial);
	}

	@Override
	public void updateBounds() {
		// Each end is padded by the radius on every axis, a box that holds the whole cylinder
		// whatever its direction. World bounds are the same box, with no frame applied.
		localBounds = new Bounds2();
		worldBounds = new Bounds2();
		for (Vector32 e : ends) {
			localBounds.include(e.x - radius, e.y - radius, e.z - radius);
			localBounds.include(e.x + radius, e.y + radius, e.z + radius);
		}
		worldBounds = new Bounds2(localBounds);
		boundsChanged();
	}

	@Override
	public double computeVolume() {
		// Only the side counts for the area; the end caps are left out. With r = 0.5 and L = 2,
		// the volume is about 1.571 and the area about 6.283.
		return Math.PI * radius * radius * getLength(false);
	}

	@Override
	public double computeArea() {
		return 2 * Math.PI * radius * getLength(false);
	}

	@Override
	public void commit() {
		// Bounds are made current before the super class commits.
		updateBounds();
		super.commit();
	}

	/** The cached geometry is out of date. */
	public void invalidateCache() {
		setCached(false);
	}

	/** Whether the first end, the second end, the radius stay as they are in a refit. */
	public boolean isFixedA() {
		return fixedA;
	}

	public boolean isFixedB() {
		return fixedB;
	}

	public boolean isFixedC() {
		return fixedC;
	}

	public void setFixed(boolean a, boolean b, boolean c) {
		fixedA = a;
		fixedB = b;
		fixedC = c;
	}

	/**
	 * Fits the cylinder again to the points around it (within a half radius more): the points of the
	 * targets and the solids, those between its ends; it takes the fitted axis and radius when the fit's
	 * error is below {@link Config#maxFitError}. The fit, null when there were too few points.
	 */
	public Evaluator finish(List<?> targets, List<? extends Source> solids, boolean useFixedPoints, int lod,
			Map<Handle, Handle> handles, int tolerance) {
		// The probe is 1.5 times the radius, so points up to half a radius outside the surface are
		// gathered: radius 0.2 gives a probe of 0.3.
		CylinderItem probe = new CylinderItem(null, getFrame());
		probe.setEndpoints(ends[0], ends[1], 1.5 * radius);
		List<SolidItem> region = new ArrayList<>();
		region.add(new SolidItem(probe));
		List<Sample> points = Grouper.collectSamples(region, targets, solids, getFrame(), tolerance, useFixedPoints, lod, null, 0,
				CandidateFactory::new, handles);
		// With fewer than 5 points, nothing is fitted and the item is left as it was.
		if (points.size() < 5)
			return null;
		Evaluator fit = SketchFitter.computePlane(ends[0], ends[1], radius, points, true);
		if (fit != null && fit.getError() < Config.maxFitError) {
			// The old ends and radius are kept here because setFromParams overwrites all three;
			// the fixed ones are put back afterwards.
			Vector32 a = ends[0], b = ends[1];
			double r = radius;
			setFromParams(fit.getParams(), ends[0], ends[1]);
			if (fixedA)
				ends[0] = a;
			if (fixedB)
				ends[1] = b;
			if (fixedC)
				radius = r;
			// Bounds are redone, as any restored value differs from what setFromParams bounded.
			updateBounds();
		}
		// The fit is returned even when its error was too large, and then the item is unchanged.
		return fit;
	}

	/** The pipe drawn: a cylinder of its radius from its first end to its second, in the item's colour. */
	@Override
	public org.jogamp.java3d.BranchGroup createSceneNode(Constraint view) {
		// A null view or an undefined item gets no node.
		if (view == null || !isDefined())
			return null;
		// the primitive stands along y round the origin: turned onto the axis and moved to the ends' middle
		Vector3 axis = getAxis(false);
		Vector3 turn = new Vector3();
		// turn is y crossed with the axis. For an axis along ±y it is zero, so x is used instead.
		// The cosine is clamped because rounding can push axis.y past ±1. An axis (0, 0, 1) gives
		// turn (1, 0, 0) and 90 degrees; (0, -1, 0) gives 180 degrees about x.
		turn.cross(new Vector3(0, 1, 0), axis);
		org.jogamp.java3d.Transform3D placement = new org.jogamp.java3d.Transform3D();
		placement.setRotation(new org.jogamp.vecmath.AxisAngle4d(turn.length() > 1e-9 ? turn : new Vector3(1, 0, 0),
				Math.acos(Math.max(-1, Math.min(1, axis.y)))));
		placement.setTranslation(new Vector3((ends[0].x + ends[1].x) / 2, (ends[0].y + ends[1].y) / 2,
				(ends[0].z + ends[1].z) / 2));
		org.jogamp.java3d.TransformGroup placed = new org.jogamp.java3d.TransformGroup(placement);
		placed.setUserData(this);
		org.jogamp.java3d.Appearance look = Constraint.createAppearance(getAppearanceKind(), isGhosted(), isHighlighted(),
				getMaterial(), getShading(view.getContext()), null, getColor(), view, true);
		// The cylinder is drawn with 24 sides and 1 segment along its length.
		org.jogamp.java3d.utils.geometry.Cylinder body = new org.jogamp.java3d.utils.geometry.Cylinder((float) radius,
				(float) getLength(false), org.jogamp.java3d.utils.geometry.Primitive.GENERATE_NORMALS, 24, 1, look);
		body.setPickable(isPickable());
		// The primitive has three shapes (body, top, bottom); each carries the item so a pick on
		// any of them finds it.
		for (int part = 0; part < 3; part++)
			body.getShape(part).setUserData(this);
		placed.addChild(body);
		org.jogamp.java3d.BranchGroup node = new org.jogamp.java3d.BranchGroup();
		node.addChild(placed);
		return node;
	}

	/** The width the measures show is the diameter (see {@link #getRadius}). */
	@Override
	public Map<Option, String> getOptionLabels() {
		Map<Option, String> labels = super.getOptionLabels();
		// The label matches getRadius, which returns the diameter.
		labels.put(ShapeOption.RADIUS, "Diameter");
		return labels;
	}
}
