package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import geom.DoublePoint;
import geom.Matrix4;
import geom.Matrix42;
import geom.Point3f;
import geom.Vector3;
import geom.Vector3f;
import geom.Vector32;

import org.jogamp.java3d.BranchGroup;

/**
 * An item drawn in the 3D views of a project: a polygon (or polyline) in its own coordinates, placed in
 * its frame by a transform. It answers picks on its corners, edges and faces, is dragged by them, lists
 * its attributes (corner count, area, vertex table) for the property panels, and writes and reads its
 * binary and text forms. Prisms, spheres and the other scene items build on it.
 */
public class SceneObject extends Attachment implements Item2, AbstractNode {

	/** Keys of {@link #getPropertyMap()}: what a drag starts from. */
	public static final String KEY_VERTICES = "vertices";
	public static final String KEY_TOP_VERTICES = "topVertices";
	public static final String KEY_NORMAL = "normal";
	public static final String KEY_HEIGHT = "height";
	public static final String KEY_WORLD = "worldTransform";
	public static final String KEY_LOCAL = "localTransform";

	private static final AtomicInteger COUNTER = new AtomicInteger();

	protected DialogRegistry registry;
	protected Frame2 frame;
	/** item coordinates to frame coordinates, its inverse, and the part the geometry itself adds */
	protected Matrix42 transform = GeometryUtil.identity();
	protected Matrix42 inverseTransform = GeometryUtil.identity();
	protected Matrix42 baseTransform = GeometryUtil.identity();
	private Matrix42 matrixBase = GeometryUtil.identity();
	protected float scale = 1f;

	protected boolean closed = true;
	protected boolean valid;
	protected boolean extrudable;
	protected boolean capped;
	protected boolean flatShape = true;
	/** a rectangle that stays one when its corners are dragged */
	protected boolean sealed;
	protected boolean locked;

	protected final VertexEditor editor = new VertexEditor();
	protected List<Segment> chains;
	protected PolygonPlane plane;
	protected PolygonSurface surface;
	/** the box of the geometry in the item's coordinates and in its frame's */
	protected Bounds2 boundsA = new Bounds2();
	protected Bounds2 boundsB = new Bounds2();

	private boolean cached;
	private boolean geometryValid;
	private boolean selectable = true;
	private boolean selected;
	private boolean highlighted;
	private int selection = -1;
	private PickInfo pickState;
	private final Map<String, Object> children = new LinkedHashMap<>();
	private final List<AttributeListener> attributeListeners = new ArrayList<>();

	/** Hears an item's attribute changes: the key and the value before. */
	public interface AttributeListener {
		void attributeChanged(SceneObject item, OptionKey key, Object oldValue);
	}

	public SceneObject() {
		this(null, null);
	}

	public SceneObject(DialogRegistry registry, Frame2 frame) {
		super("item" + COUNTER.incrementAndGet(), "");
		this.registry = registry;
		this.frame = frame;
	}

	// ---- kind

	public int getTypeId() {
		return 0;
	}

	/** The type id as text, e.g. for the item's geometry column. */
	public static String formatTypeId(int typeId) {
		return String.format("%04d", typeId);
	}

	public String getShapeGeometry() {
		return formatTypeId(getTypeId());
	}

	/**
	 * The transparency the item's faces are drawn with (the views' AppearanceStyles.createStyledAppearance takes it):
	 * -1, its style's own, while the item is opaque (alpha 1, as made); else 1 - alpha.
	 */
	@Override
	public float getAlpha() {
		float alpha = super.getAlpha();
		return alpha >= 1f ? -1f : 1f - alpha;
	}

	public boolean hasArea() {
		return closed;
	}

	public boolean hasNormals() {
		return false;
	}

	public boolean hasEdges() {
		return true;
	}

	public boolean hasComponents() {
		return false;
	}

	/** Whether the item encloses a volume. */
	public boolean isSolid() {
		return false;
	}

	/** Whether the item bounds a region (a section can be cut from it). */
	public boolean isBound() {
		return valid && (isSolid() || closed);
	}

	public boolean isClosed() {
		return closed;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isEditable() {
		return !locked;
	}

	public boolean isTransformable() {
		return !locked;
	}

	public boolean isGroupable() {
		return true;
	}

	public boolean showOutlineButton() {
		return false;
	}

	/** Whether the geometry is built and may be picked. */
	public boolean isReady() {
		return valid && geometryValid;
	}

	// ---- place

	public DialogRegistry getRegistry() {
		return registry;
	}

	public Frame2 getFrame() {
		return frame;
	}

	public void setFrame(Frame2 frame) {
		this.frame = frame;
	}

	/** The frame the item's points are given in, for picks and snaps. */
	public Location getSnapSettings() {
		return frame;
	}

	public Document2 getDocument() {
		return null;
	}

	/** The item's size factor: its coordinates times it are metres. */
	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public Matrix42 getTransform() {
		return transform;
	}

	public void setTransform(Matrix42 m) {
		transform = new Matrix42(m);
		inverseTransform = GeometryUtil.invert(transform);
		Matrix42 base = new Matrix42(transform);
		base.mul(baseTransform);
		setMatrixBase(base);
	}

	public Matrix42 getTransformCopy() {
		return new Matrix42(getTransform());
	}

	/** Item coordinates to frame coordinates. */
	public Matrix42 getWorldTransform() {
		return getTransformCopy();
	}

	/** Frame coordinates to item coordinates. */
	public Matrix42 getLocalTransform() {
		return GeometryUtil.invert(getTransform());
	}

	/** {@link #getLocalTransform()}. */
	public Matrix42 getInverseTransform() {
		return getLocalTransform();
	}

	/** Item coordinates to the scene's: the frame's placement times the item's transform. */
	public Matrix4 getSceneMatrix() {
		Matrix4 m = frame == null ? Euler.identity() : frame.getMatrix(false);
		m.mul(new Matrix4(getWorldTransform()));
		return m;
	}

	/** The transform the item's scene node is drawn with. */
	public Matrix42 getViewTransform() {
		return new Matrix42(matrixBase);
	}

	protected void setMatrixBase(Matrix42 m) {
		matrixBase = new Matrix42(m);
	}

	/** The base (none: identity), the transform and its inverse that the geometry in the box keeps. */
	protected Matrix42[] getTransforms(Matrix42 current, Bounds2 bounds) {
		Matrix42 m = current == null ? GeometryUtil.identity() : new Matrix42(current);
		return new Matrix42[] { GeometryUtil.identity(), m, GeometryUtil.invert(m) };
	}

	/** The points carried into the scene by the matrix (as given without one). */
	protected List<Vector32> createPoints(List<Point3f> points, Matrix4 matrix) {
		if (points == null)
			return null;
		List<Vector32> result = new ArrayList<>();
		for (Point3f p : points) {
			Vector32 q = new Vector32(p);
			if (matrix != null)
				matrix.transform(q);
			result.add(q);
		}
		return result;
	}

	/** The frame axes of the item, for its transform handle. */
	public Object getOrientation() {
		return plane == null ? null : plane.getNormal();
	}

	/** Puts the item in the group. */
	public void setGroup(String group, boolean notify, boolean undoable) {
		setGroup(group);
		if (notify)
			notifyChange(ChangeType.ITEM_GROUP_MODIFIED, false);
	}

	// ---- children

	public Object getChild(String name) {
		return children.get(name);
	}

	public void putChild(String name, Object child, boolean notify) {
		children.put(name, child);
		if (notify)
			notifyChange(ChangeType.STRUCTURE_MODIFIED, false);
	}

	public void removeChild(String name, boolean notify) {
		if (children.remove(name) != null && notify)
			notifyChange(ChangeType.STRUCTURE_MODIFIED, false);
	}

	// ---- corners

	/**
	 * Takes new corners (in the item's coordinates) and the chains of its curved edges (none: straight
	 * edges), and works out the plane and surface again.
	 */
	public void resizeVertices(List<Point3f> vertices, List<Segment> chains) {
		editor.setVertices(vertices);
		this.chains = chains;
		recompute();
	}

	/** A width by depth rectangle about the origin, in the plane y = 0. */
	public void setSize(double width, double depth) {
		float w = (float) width / 2f, d = (float) depth / 2f;
		List<Point3f> corners = new ArrayList<>();
		corners.add(new Point3f(-w, 0f, d));
		corners.add(new Point3f(w, 0f, d));
		corners.add(new Point3f(w, 0f, -d));
		corners.add(new Point3f(-w, 0f, -d));
		resizeVertices(corners, null);
	}

	/** The corners in the item's coordinates; null for none. */
	protected List<Point3f> getBaseVertices() {
		return editor.getVertices(VertexEditor.POSITION, null);
	}

	public int getVertexCount() {
		return editor.size();
	}

	/** The corners as points, in the item's coordinates (local) or in its frame's. */
	public List<Point3f> getPoints(boolean local) {
		return editor.getVertices(VertexEditor.POSITION, local ? null : getWorldTransform());
	}

	/** The chains of the curved edges (null: straight). */
	public List<Segment> getVertexList(boolean local) {
		return chains;
	}

	/** The corners of a face: 0 the polygon itself. */
	public List<Point3f> getVertices(int face, boolean local) {
		return face == 0 ? getPoints(local) : null;
	}

	/** The ends of an edge. */
	public Point3f[] getVertexPair(int i, boolean local) {
		List<Point3f> points = getPoints(local);
		if (points == null || i < 0 || i >= points.size())
			return null;
		return new Point3f[] { points.get(i), points.get((i + 1) % points.size()) };
	}

	/** A corner, in the frame's coordinates (world) or the item's. */
	public Point3f getVertex(int index, boolean world) {
		List<Point3f> points = getPoints(!world);
		return points == null || index < 0 || index >= points.size() ? null : points.get(index);
	}

	/** A corner in the scene. */
	public Vector32 getVertexPoint(int index) {
		List<Point3f> points = getBaseVertices();
		if (points == null || index < 0 || index >= points.size())
			return null;
		Vector32 p = new Vector32(points.get(index));
		getSceneMatrix().transform(p);
		return p;
	}

	public int getVertexIndex(int j) {
		return j;
	}

	public int getEdgeIndex(int j) {
		return j;
	}

	public int getSideEdgeCount() {
		return getVertexCount();
	}

	public int getTotalEdgeCount() {
		return closed ? getVertexCount() : Math.max(0, getVertexCount() - 1);
	}

	public int getSideVertexCount() {
		return getVertexCount();
	}

	public int getTotalVertexCount() {
		return getVertexCount();
	}

	/** The corners as they are now, with the selected one; the value undo and the vertex table work with. */
	public VertexHistory<Point3f> getHistory(boolean local) {
		List<Point3f> points = getPoints(local);
		return new VertexHistory<>(points == null ? new ArrayList<>() : points, getSelection());
	}

	/** After a drag or an edit of the corners: builds the geometry again and tells the attribute listeners. */
	protected void onVerticesChanged(VertexHistory<Point3f> old) {
		recompute();
		attributeChanged(ShapeAttribute.VERTEX_TABLE, old);
		if (hasArea())
			attributeChanged(ShapeAttribute.AREA, (Object) null);
	}

	public void deleteVertex(TransformHandle handle, int index, boolean snap) {
		List<Point3f> points = getBaseVertices();
		if (locked || points == null || points.size() <= 3 || index < 0)
			return;
		VertexHistory<Point3f> old = getHistory(false);
		points.remove(index % points.size());
		resizeVertices(points, null);
		postAttributeChange(ShapeAttribute.VERTEX_TABLE, old, true, false, false);
	}

	public void deleteVertexAt(TransformHandle handle, int index, boolean snap) {
		deleteVertex(handle, index, snap);
	}

	// ---- geometry

	/** Works out the plane and the surface from the corners and builds the geometry again. */
	public void recompute() {
		List<Point3f> points = getBaseVertices();
		Vector3 normal = points == null ? null : PolygonFitter.fitNormal(points);
		valid = normal != null;
		if (valid) {
			plane = new PolygonPlane(points.get(0), new Vector3f(normal));
			surface = new PolygonSurface(points, plane);
		} else {
			plane = null;
			surface = null;
		}
		updateGeometry();
	}

	public void refresh() {
		recompute();
		setCached(true);
	}

	public void setCached(boolean cached) {
		this.cached = cached;
	}

	public boolean isCached() {
		return cached;
	}

	/** Marks the geometry as out of date (its boxes emptied) or built. */
	public void setGeometryValid(boolean valid) {
		geometryValid = valid;
		if (!valid) {
			boundsA = new Bounds2();
			boundsB = new Bounds2();
		}
	}

	/** Builds the boxes of the corners. */
	public void updateGeometry() {
		setGeometryValid(false);
		List<Point3f> points = getBaseVertices();
		if (points == null)
			return;
		Matrix42 m = getTransformCopy();
		for (Point3f p : points) {
			boundsA.addPosition(p);
			Point3f q = new Point3f(p);
			m.transform(q);
			boundsB.addPosition(q);
		}
		rebuildGeometry();
	}

	/** The geometry is built: the views draw it again. */
	public void rebuildGeometry() {
		geometryValid = true;
		notifyChange(ChangeType.RECALCULATE_SHAPE, false);
	}

	/** The geometry for the scene node (the item's own shapes build it). */
	public Object getGeometry() {
		return null;
	}

	/** Area of the polygon, in square metres. */
	public double computeArea() {
		return surface == null ? 0.0 : surface.getArea() * getScale() * getScale();
	}

	public double getSurfaceArea() {
		return computeArea();
	}

	/** A flat item holds no volume. */
	public double computeVolume() {
		return 0.0;
	}

	/** The outline the item covers on the ground (x, z), as a convex polygon. */
	public List<DoublePoint> getFootprint() {
		List<DoublePoint> points = new ArrayList<>();
		List<Point3f> corners = getPoints(false);
		if (corners != null)
			for (Point3f p : corners)
				points.add(new DoublePoint(p.x, p.z));
		return Outline.of(points);
	}

	// ---- queries

	/** Distance (metres) from a frame point to the polygon. */
	public double getDistance(double x, double y, double z) {
		if (plane == null || surface == null)
			return Double.POSITIVE_INFINITY;
		Matrix42 m = getLocalTransform();
		double x0 = Euler.projectX(x, y, z, 1.0, m), y0 = Euler.projectY(x, y, z, 1.0, m), z0 = Euler.projectZ(x, y, z, 1.0, m);
		double along = plane.signedDistance(x0, y0, z0);
		double across = surface.distanceTo(x0, y0, z0);
		return Math.sqrt(along * along + across * across) * getScale();
	}

	/** Whether the frame point lies in the item: {@link #isInside}. */
	@Override
	public boolean contains(geom.Vector31 point) {
		return isInside(point.x, point.y, point.z);
	}

	public boolean contains(Vector32 point) {
		return isInside(point.x, point.y, point.z);
	}

	/** Whether the item's box meets the selection's box. */
	public boolean containsSelection(Ground selection) {
		return boundsB.containsSelection(selection);
	}

	/** Whether a frame point lies in the item: a flat item holds none. */
	public boolean isInside(double x, double y, double z) {
		return false;
	}

	@Override
	public Bounds2 getBounds() {
		return new Bounds2(boundsB);
	}

	/** Whether the item's box meets the box (in frame coordinates). */
	public boolean intersects(Bounds2 area) {
		return Bounds2.isValid(boundsB) && Bounds2.isValid(area) && boundsB.overlaps(area);
	}

	/** Where a ray (in frame coordinates) first meets the item; null when it misses. */
	public Hit intersectRay(Vector32 position, Vector3 direction) {
		if (!isReady())
			return null;
		Matrix42 m = getLocalTransform();
		Vector32 p = new Vector32(Euler.projectX(position.x, position.y, position.z, 1.0, m),
				Euler.projectY(position.x, position.y, position.z, 1.0, m), Euler.projectZ(position.x, position.y, position.z, 1.0, m));
		Vector3 d = new Vector3(Euler.projectX(direction.x, direction.y, direction.z, 0.0, m),
				Euler.projectY(direction.x, direction.y, direction.z, 0.0, m), Euler.projectZ(direction.x, direction.y, direction.z, 0.0, m));
		Hit hit = surface.intersectRay(p, d, true, Double.POSITIVE_INFINITY);
		if (hit != null)
			hit.setTransform(getTransformCopy());
		return hit;
	}

	/** Whether a rectangle dragged on a view takes in the item. */
	public boolean intersectsRegion(SelectionRegion region) {
		return region.intersects(createPoints(getBaseVertices(), getSceneMatrix()), closed);
	}

	// ---- picks and drags

	public PickInfo getPickState() {
		return pickState;
	}

	public void setPickState(PickInfo pickState) {
		this.pickState = pickState;
	}

	public int getSelection() {
		return selection;
	}

	public void setSelection(int selection, boolean notify) {
		this.selection = selection;
		if (notify)
			notifyChange(ChangeType.METADATA_SET_MODIFIED, false);
	}

	public int getSelectedIndex() {
		return getSelection();
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public boolean isSelectable() {
		return selectable;
	}

	/** Drawn as selected. */
	public boolean isShaded() {
		return selected;
	}

	/** Drawn as hovered. */
	public boolean isOutlined() {
		return highlighted;
	}

	/** Whether a pick may hit the item now: shown and not in the middle of being built. */
	public boolean isPickableNow() {
		return isPickable() && selectable;
	}

	/** Whether the item is drawn selected in the view (selected, or hovered when asked). */
	public boolean isSelectedColor(ViewState view, boolean ignoreSelection, boolean withHover) {
		return (!ignoreSelection && selected) || (withHover && highlighted);
	}

	/** The item's appearance type in the view's display mode: items draw in the default type. */
	public String getModeStyle(ViewState mode) {
		return null;
	}

	// the named style the item is drawn in ("" for the default)
	private String style = "";

	public String getStyle() {
		return style;
	}

	/**
	 * Draws the item in the style (its document's): the style's name, the line style (null: keep), filled
	 * or as lines, see-through, and whether picks may hit it.
	 */
	public void applyStyle(String style, String lineStyle, boolean filled, boolean ghosted, boolean pickable, boolean notify) {
		this.style = style == null ? "" : style;
		setSelectable(pickable);
		if (notify)
			notifyChange(ChangeType.RECALCULATE_SHAPE, false);
	}

	public Color getBaseColor() {
		return getColor();
	}

	public Color getSelectedColor(SelectionState state) {
		return AppearanceStyles.getLabelColor(state, "", getBaseColor(), null);
	}

	/** The index of the corner nearest the canvas position (within the tolerance); -1 for none. */
	public int pickVertex(int x, int y, Constraint view, Vector32 position, double tolerance) {
		List<Vector32> points = createPoints(getBaseVertices(), getSceneMatrix());
		if (points == null || view == null)
			return -1;
		return VertexPicker.pickVertex(x, y, points, null, false, view, tolerance);
	}

	/** The index of the edge nearest the canvas position; -1 for none. */
	public int pickEdge(int x, int y, Constraint view, Vector32 position, double tolerance) {
		return PickUtils.findClosestEdge(x, y, createPoints(getBaseVertices(), getSceneMatrix()), null, view, tolerance);
	}

	/** The index of the face the canvas position shows (the polygon: 0); -1 for none. */
	public int findClosestIndex(int x, int y, Constraint view, Vector32 position, double tolerance) {
		ProjectedBounds ray = new ProjectedBounds(view, null, new DoublePoint(x, y), getSnapSettings());
		return ray.firstBounds != null && intersectRay(ray.firstBounds, ray.firstTransform) != null ? 0 : -1;
	}

	/**
	 * Picks the part of the item under the canvas position: a corner first, then an edge, then a face. The
	 * pick is kept as the item's pick state; false when nothing was hit.
	 */
	public boolean pick(int x, int y, Constraint view, double tolerance) {
		int index = pickVertex(x, y, view, null, tolerance);
		HitKind kind = HitKind.VERTEX;
		if (index == -1) {
			index = pickEdge(x, y, view, null, tolerance);
			kind = HitKind.EDGE;
		}
		if (index == -1) {
			index = findClosestIndex(x, y, view, null, tolerance);
			kind = HitKind.FACE;
		}
		pickState = index == -1 ? null : new PickInfo(kind, index, HitScope.SCENE);
		return pickState != null;
	}

	public boolean selectVertex(TransformHandle handle, Constraint view, UiEvent e, int x, int y, Vector32 delta, boolean snap,
			Document2 document) {
		return false;
	}

	public boolean selectEdge(TransformHandle handle, Constraint view, UiEvent e, int x, int y, Vector32 delta, boolean snap,
			Document2 document) {
		return false;
	}

	public boolean selectFace(TransformHandle handle, Constraint view, UiEvent e, int x, int y, Vector32 delta, boolean snap,
			Document2 document) {
		return false;
	}

	/** What a drag starts from: the corners, the normal, the transforms both ways. */
	public PropertyBag getPropertyMap() {
		PropertyBag map = new PropertyBag();
		map.put(KEY_WORLD, getWorldTransform());
		map.put(KEY_LOCAL, getLocalTransform());
		List<Point3f> points = getBaseVertices();
		if (points != null)
			map.put(KEY_VERTICES, points);
		if (plane != null)
			map.put(KEY_NORMAL, new Vector3(plane.getNormal()));
		return map;
	}

	/** The kind of transform handle the item is moved with (-1: none). */
	public int getHandleType() {
		return valid ? 11 : -1;
	}

	public Matrix42 getHandleTransform() {
		return valid ? getWorldTransform() : null;
	}

	/** The handle the item is moved by. */
	public TransformHandle getOwner() {
		return TransformHandle.getInstance();
	}

	/** How far the item's box reaches along x and z (metres). */
	public double getOffsetX(boolean local) {
		Bounds2 b = local ? boundsA : boundsB;
		return Bounds2.isValid(b) ? (b.getMax().x - b.getMin().x) * (local ? 1.0 : getScale()) : 0.0;
	}

	public double getOffsetY(boolean local) {
		Bounds2 b = local ? boundsA : boundsB;
		return Bounds2.isValid(b) ? (b.getMax().z - b.getMin().z) * (local ? 1.0 : getScale()) : 0.0;
	}

	/** The item itself, as a project item. */
	public Item3 getItem() {
		return this;
	}

	public List<String> getHelpLines() {
		return getDetailLines();
	}

	// ---- attributes

	public Stream<OptionKey> listAttributes() {
		return Stream.of(ShapeAttribute.values());
	}

	public ActionState getEditState(OptionKey key, Object document) {
		ShapeAttribute a = key.asType(ShapeAttribute.class);
		if (a == null)
			return ActionState.HIDDEN;
		if (a == ShapeAttribute.VERTEX_TABLE)
			return locked ? ActionState.READ_ONLY : ActionState.ENABLED;
		return ActionState.READ_ONLY;
	}

	public Object getAttributeValue(OptionKey key) {
		ShapeAttribute a = key.asType(ShapeAttribute.class);
		if (a == null)
			return null;
		switch (a) {
		case NUM_POINTS:
			return getVertexCount();
		case COMPONENTS:
			return valid ? 1 : 0;
		case AREA:
			return new Measure<>(AreaUnit.METRE2, computeArea());
		case VERTEX_TABLE:
			return new ListEdit(ListEdit.Kind.FULL_LIST, getHistory(false));
		default:
			return null;
		}
	}

	/** Sets an attribute: the vertex table takes a new list of corners (frame coordinates). */
	public boolean setAttributeValue(OptionKey key, Object value, boolean includeDeps) {
		if (key.asType(ShapeAttribute.class) != ShapeAttribute.VERTEX_TABLE || locked || !(value instanceof List<?> list))
			return false;
		Object old = getHistory(false);
		Matrix42 toLocal = getLocalTransform();
		List<Point3f> points = new ArrayList<>();
		for (Object o : list) {
			Point3f p = new Point3f((org.jogamp.vecmath.Tuple3f) o);
			toLocal.transform(p);
			points.add(p);
		}
		resizeVertices(points, null);
		postAttributeChange(key, old, true, includeDeps, includeDeps);
		return true;
	}

	public Map<OptionKey, String> getAttributeLabels() {
		Map<OptionKey, String> labels = new LinkedHashMap<>();
		for (ShapeAttribute a : ShapeAttribute.values())
			labels.put(a, a.getLabel());
		return labels;
	}

	public Map<OptionKey, String> getAttributeValues() {
		Map<OptionKey, String> values = new LinkedHashMap<>();
		ExportUtils.putFormatted(ShapeAttribute.AREA, computeArea(), values);
		return values;
	}

	public void addAttributeListener(AttributeListener listener) {
		attributeListeners.add(listener);
	}

	public void removeAttributeListener(AttributeListener listener) {
		attributeListeners.remove(listener);
	}

	/** Tells the attribute listeners that the attribute changed from the old value. */
	public void attributeChanged(OptionKey key, Object oldValue) {
		for (AttributeListener l : new ArrayList<>(attributeListeners))
			l.attributeChanged(this, key, oldValue);
	}

	/** After an attribute was set: rebuilds the geometry when asked, tells the listeners and, when asked, the views. */
	public void postAttributeChange(OptionKey key, Object oldValue, boolean rebuild, boolean notify, boolean undoable) {
		if (rebuild)
			refresh();
		attributeChanged(key, oldValue);
		if (notify)
			notifyChange(ChangeType.METADATA_SET_MODIFIED, false);
	}

	/** Sets the attributes the old text form held ("key=value;..."); false when one was not known. */
	@Deprecated
	public boolean applyProperties(String text) {
		return text == null || text.isEmpty();
	}

	/**
	 * The model the item is fitted with against the other items and the sources, its handles put in the
	 * map; a plain item has none.
	 */
	public Evaluator buildEvaluator(List<Item2> items, List<Source> sources, boolean disambiguate, int wallMethod,
			Map<Handle, Handle> handles, int variant) {
		return null;
	}

	// ---- text and binary forms

	/** The item's lines in a project's text form: "key=value", one attribute a line. */
	public List<String> getDescriptionLines() {
		List<String> lines = new ArrayList<>();
		lines.add("type=" + getTypeId());
		List<Point3f> points = getBaseVertices();
		if (points != null)
			for (Point3f p : points)
				lines.add("vertex=" + p.x + " " + p.y + " " + p.z);
		lines.add("transform=" + GeometryUtil.format(getTransform()));
		return lines;
	}

	/** Reads the lines {@link #getDescriptionLines()} wrote. */
	public void readProperties(List<String> lines, Context2 context) {
		List<Point3f> points = new ArrayList<>();
		for (String line : lines) {
			int at = line.indexOf('=');
			if (at < 0)
				continue;
			String key = line.substring(0, at), value = line.substring(at + 1).trim();
			if (key.equals("vertex")) {
				String[] xyz = value.split(" ");
				points.add(new Point3f(Float.parseFloat(xyz[0]), Float.parseFloat(xyz[1]), Float.parseFloat(xyz[2])));
			} else if (key.equals("transform")) {
				String[] v = value.split(" ");
				Matrix42 m = new Matrix42();
				for (int i = 0; i < 16; i++)
					m.setElement(i / 4, i % 4, Float.parseFloat(v[i]));
				setTransform(m);
			}
		}
		if (!points.isEmpty())
			resizeVertices(points, null);
	}

	/** Writes the corners and the transform. */
	public void writeData(DataSink out) {
		try {
			List<Point3f> points = getBaseVertices();
			out.getStream().writeInt(points == null ? 0 : points.size());
			if (points != null)
				for (Point3f p : points) {
					out.getStream().writeFloat(p.x);
					out.getStream().writeFloat(p.y);
					out.getStream().writeFloat(p.z);
				}
			out.getStream().writeBoolean(closed);
			out.getStream().writeBoolean(sealed);
			Euler.write(getTransform(), out.getStream());
		} catch (IOException e) {
			Log.logger.error(Log.format(e));
		}
	}

	/** Reads what {@link #writeData(DataSink)} wrote; false when the data ends early. */
	public boolean readData(DataInputStream in, String line, String chunk) {
		try {
			int n = in.readInt();
			List<Point3f> points = new ArrayList<>();
			for (int i = 0; i < n; i++)
				points.add(new Point3f(in.readFloat(), in.readFloat(), in.readFloat()));
			closed = in.readBoolean();
			sealed = in.readBoolean();
			setTransform(Euler.read(in, false));
			resizeVertices(points, null);
			return true;
		} catch (IOException e) {
			Log.logger.debug(Log.format(e));
			return false;
		}
	}

	/** The byte count {@link #writeBuffer(ByteBuffer)} writes. */
	public int getDataSize() {
		return 4 + 12 * getVertexCount();
	}

	public boolean writeBuffer(ByteBuffer buffer) {
		List<Point3f> points = getBaseVertices();
		if (points == null)
			return false;
		PolygonRing.writeVertices(buffer, points);
		return true;
	}

	/** A mesh of the polygon for export; null without one. */
	public Report createMesh(boolean includeUV, boolean tripartite, double creaseAngle, int rounding, double longScale,
			boolean includeMaterial, boolean skipWorldTransform) {
		List<Point3f> points = getBaseVertices();
		if (points == null || points.size() < 3)
			return null;
		Report mesh = new Report(null);
		mesh.vertices = new Vector32[points.size()];
		FaceGroup group = new FaceGroup("");
		FaceIndices face = new FaceIndices();
		for (int i = 0; i < points.size(); i++) {
			mesh.vertices[i] = new Vector32(points.get(i));
			face.addVertex(i);
		}
		group.addFace(face);
		mesh.groups = new ArrayList<>(List.of(group));
		if (!skipWorldTransform)
			mesh.setMatrix(new Matrix4(getWorldTransform()));
		mesh.finish();
		return mesh;
	}

	// ---- drawing

	/** The scene node of the item: its outline. */
	public BranchGroup buildBranchGroup(Constraint view) {
		BranchGroup group = new BranchGroup();
		List<Point3f> points = getBaseVertices();
		if (points != null)
			ResultParser.addOutline(group, points, getBaseColor(), "", closed, isPickableNow(), 0f, false, view, isShaded(),
					isOutlined(), getModeStyle(view == null ? null : view.getMode()));
		return group;
	}

	/** Paints the item's marks over the view: its selected corner. */
	public void paint(Constraint view, Graphics2D g) {
		paintOverlay(view, g);
	}

	public void paintOverlay(Constraint view, Graphics2D g) {
		int i = getSelection();
		Vector32 p = i == -1 ? null : getVertexPoint(i);
		if (p != null)
			IconFactory.drawMarker(p, null, 12, getSelectedColor(SelectionState.SELECTED), view, g);
	}
}
