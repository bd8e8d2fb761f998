package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import geom.Coord3f;
import geom.Matrix4;
import geom.Matrix42;
import geom.Positionable;
import geom.Vector3;
import geom.Vector32;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A scene item of a given shape (sphere, cylinder, ...) about a centre: its size is the half extent of
 * the shape in the item's coordinates, its transform carries the item's coordinates (the centre at the
 * origin) into its frame. It is made in stages by clicks and drags in a view, moved by its handles, lists
 * its values by {@link Option} keys, and writes and reads its text form as "key=value" lines.
 */
public class ShapeItem extends SceneObject {

	/** Keys of the text form. */
	public static final String KEY_SIZE = "size";
	public static final String KEY_CENTER = "center";

	protected float size;
	protected boolean defined;
	protected Bounds2 localBounds = new Bounds2();
	protected Bounds2 worldBounds = new Bounds2();
	protected float pickRadius;
	protected int clickCount;
	/** the name of the frame the item's points were saved in */
	protected String archiveKey;

	private int activeHandle = -1;
	private boolean filled = true;
	private boolean ghosted;
	private Date date;
	private String sourceName;
	private String lineStyle = "";
	private AppSession session;

	public ShapeItem() {
	}

	public ShapeItem(DialogRegistry registry, Frame2 frame) {
		super(registry, frame);
	}

	// ---- kind

	public int getTypeCode() {
		return 0;
	}

	@Override
	public int getTypeId() {
		return getTypeCode();
	}

	/** The kind of handle set the item is edited with. */
	public int getKind() {
		return 0;
	}

	public boolean isClosedSurface() {
		return false;
	}

	public boolean isOpenSurface() {
		return !isClosedSurface();
	}

	public boolean isFlat() {
		return true;
	}

	public boolean hasInterior() {
		return false;
	}

	public boolean isMeasurable() {
		return false;
	}

	public boolean isScalable() {
		return false;
	}

	@Override
	public boolean isSolid() {
		return hasInterior();
	}

	/** How many of its creation stages the item has gone through. */
	public int getStage() {
		return defined ? 1 : 0;
	}

	public boolean isDefined() {
		return defined;
	}

	public void setDefined(boolean defined) {
		this.defined = defined;
	}

	/** Whether the item still waits for clicks of its creation. */
	public boolean isIncomplete(TransformHandle handle, Constraint view) {
		return !isDefined();
	}

	/** The message key of the item's name. */
	public String getLabelKey() {
		return getClass().getSimpleName();
	}

	public void setLabel(String label, boolean notify) {
		setDisplayName(label);
		if (notify)
			notifyChange(ChangeType.NAME_MODIFIED, false);
	}

	public String getTitle() {
		return getDisplayName();
	}

	public void setProperty(String key, String value, boolean notify) {
		setValue(key, value, notify);
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date, boolean notify) {
		this.date = date;
		if (notify)
			notifyChange(ChangeType.METADATA_SET_MODIFIED, false);
	}

	/** The name of what the item was made from (a model node, a file). */
	public String getSourceName() {
		return sourceName;
	}

	public void setSource(String name, boolean notify) {
		this.sourceName = name;
		if (notify)
			notifyChange(ChangeType.SRC_LOCATOR_NAME_MODIFIED, false);
	}

	/** The session the item was put in; null for none. */
	public AppSession getSession() {
		return session;
	}

	/** Puts the item in the session. */
	public void applyTo(AppSession session, String group) {
		if (group != null)
			setGroup(group);
		this.session = session;
		if (session != null)
			session.addItem(this);
	}

	// ---- centre and size

	public Coord3f getCenter() {
		Matrix42 m = getTransform();
		return new Coord3f(m.m03, m.m13, m.m23);
	}

	/** The centre in the frame's coordinates, where rays and boxes are given. */
	public Vector32 getWorldCenter() {
		return new Vector32(getCenter());
	}

	public void setCenter(float x, float y, float z) {
		Matrix42 m = new Matrix42(getTransform());
		m.m03 = x;
		m.m13 = y;
		m.m23 = z;
		setTransform(m);
	}

	public void setCenter(Positionable point, boolean notify) {
		if (point instanceof Tuple3f p)
			setCenter(p.x, p.y, p.z);
		else if (point instanceof Tuple3d p)
			setCenter((float) p.x, (float) p.y, (float) p.z);
		if (notify)
			refresh();
	}

	/** Centres the item on a point given in another frame (the item's own with none). */
	public void setCenter(Vector32 point, Frame2 in, boolean notify) {
		Vector32 p = in == null || in == getFrame() ? point : Location.toLocal(Location.toWorld(point, in), getFrame());
		setCenter((float) p.x, (float) p.y, (float) p.z);
		if (notify)
			refresh();
	}

	public void moveCenterTo(Tuple3d point) {
		if (point != null)
			setCenter((float) point.x, (float) point.y, (float) point.z);
	}

	public void moveTo(Tuple3f point) {
		setCenter(point.x, point.y, point.z);
	}

	/** Moves the centre to the point; false for none. */
	public boolean placeAt(Vector32 centerPoint) {
		if (centerPoint == null)
			return false;
		moveCenterTo(centerPoint);
		return true;
	}

	/** Moves the centre to a point given in a frame. */
	public boolean placeAt(Vector32 point, Frame2 in, boolean notify) {
		if (point == null)
			return false;
		setCenter(point, in, notify);
		return true;
	}

	/** The factor from the item's units to metres. */
	public float getScaleFactor() {
		return scale;
	}

	/** The item's size: its half extent. */
	@Override
	public float getScale() {
		return size;
	}

	/** The half extent in the item's units (local) or in metres. */
	public float getRadius(boolean local) {
		return local ? size : size * getScaleFactor();
	}

	/** Sets the half extent, in metres. */
	public void setRadius(double radius, boolean silent) {
		Object old = Float.valueOf(getRadius(false));
		size = (float) (radius / getScaleFactor());
		// a size given defines the shape
		defined = true;
		updateBounds();
		if (!silent)
			optionChanged(ShapeOption.RADIUS, old);
	}

	/** Sets the half extent, in the item's units. */
	public void setSize(double size, boolean notify) {
		this.size = (float) size;
		updateBounds();
		if (notify)
			notifyChange(ChangeType.RECALCULATE_SHAPE, false);
	}

	/** The item's measure: its half extent. */
	public double measure(boolean local) {
		return getRadius(local);
	}

	/** Makes the item complete: defined, its boxes worked out. */
	public void initialize() {
		defined = true;
		updateBounds();
	}

	/** Ends the item's creation. */
	public void finish() {
		initialize();
		setCached(true);
	}

	/** Works out the boxes of the item: a cube of its size about the centre. */
	public void updateBounds() {
		localBounds = new Bounds2();
		worldBounds = new Bounds2();
		pickRadius = 1.1f * getScaleFactor() * size;
		if (!isDefined())
			return;
		localBounds.include(-size, -size, -size);
		localBounds.include(size, size, size);
		Coord3f c = getCenter();
		float r = getRadius(false);
		worldBounds.include(c.x - r, c.y - r, c.z - r);
		worldBounds.include(c.x + r, c.y + r, c.z + r);
		boundsChanged();
	}

	/** The boxes changed: the item's box and the views follow. */
	protected void boundsChanged() {
		boundsB = new Bounds2(worldBounds);
		boundsA = new Bounds2(localBounds);
		notifyChange(ChangeType.RECALCULATE_SHAPE, false);
	}

	@Override
	public void refresh() {
		updateBounds();
		setCached(true);
	}

	public void rebuildNode() {
		refresh();
	}

	@Override
	public BoundingBox getBounds() {
		return new BoundingBox(worldBounds);
	}

	// ---- queries (frame coordinates)

	/** Whether the point lies in the item: on or inside its surface. */
	public boolean containsPoint(double x, double y, double z) {
		return distanceTo(x, y, z) <= 0;
	}

	/** Signed distance (metres) from the point to the surface. */
	public double distanceTo(double x, double y, double z) {
		return Double.MAX_VALUE;
	}

	@Override
	public boolean isInside(double x, double y, double z) {
		return containsPoint(x, y, z);
	}

	@Override
	public double getDistance(double x, double y, double z) {
		return distanceTo(x, y, z);
	}

	@Override
	public boolean intersects(Bounds2 area) {
		return isDefined() && Bounds2.isValid(area) && worldBounds.overlaps(area);
	}

	/** The nearest hit of the ray on the item. */
	public Hit pickNearest(Vector32 origin, Vector3 direction) {
		return intersectRay(origin, direction);
	}

	@Override
	public Hit intersectRay(Vector32 position, Vector3 direction) {
		return null;
	}

	/** The points a pick near the point snaps to: the centre. */
	public List<Vector32> getSnapPoints(Vector32 point) {
		List<Vector32> points = new ArrayList<>();
		if (isDefined())
			points.add(getWorldCenter());
		return points;
	}

	@Override
	public double computeArea() {
		return 0.0;
	}

	@Override
	public double computeVolume() {
		return 0.0;
	}

	// ---- creation and handles

	public int getActiveHandle() {
		return activeHandle;
	}

	public void setActiveHandle(int activeHandle) {
		this.activeHandle = activeHandle;
	}

	/** Takes a click of the item's creation. */
	public void placePoint(TransformHandle handle, Constraint view, Vector32 point, Vector3 planeNormal, Document2 document,
			boolean shift) {
	}

	/** Drags a handle to the point. */
	public void moveHandle(TransformHandle handle, Constraint view, Vector32 point, int handleIndex, Document2 document,
			boolean shift) {
	}

	/** A handle's point, in the item's coordinates (local) or its frame's; null for none. */
	public Coord3f getHandlePoint(int handleIndex, boolean local) {
		return handleIndex == 0 && isDefined() ? (local ? new Coord3f() : getCenter()) : null;
	}

	/** The handle under the canvas position; -1 for none. */
	public int pickHandle(int mouseX, int mouseY, Constraint view, Vector32 corner, double tolerance) {
		return -1;
	}

	public boolean onMouseReleased(String command, TransformHandle handle, Constraint view, DragEvent event, int x, int y,
			Vector32 point, boolean shift, Document2 document) {
		return false;
	}

	public boolean onCreateDrag(TransformHandle handle, Constraint view, DragEvent event, int x, int y, Vector32 point,
			boolean shift, Document2 document) {
		return false;
	}

	public boolean onCreateClick(TransformHandle handle, Constraint view, DragEvent event, int x, int y, Vector32 point,
			boolean shift, Document2 document) {
		return false;
	}

	public boolean onHandleDrag(TransformHandle handle, Constraint view, DragEvent event, int x, int y, Vector32 point,
			boolean shift, Document2 document) {
		return false;
	}

	/** After the creation ended: the item is in its place. */
	public void onCreated() {
		setCached(true);
	}

	// ---- options

	public Stream<Option> getOptions() {
		return Stream.of(ShapeOption.values());
	}

	public Map<Option, String> getOptionLabels() {
		Map<Option, String> labels = new LinkedHashMap<>();
		labels.put(ShapeOption.RADIUS, "Radius");
		labels.put(ShapeOption.AREA, "Area");
		return labels;
	}

	/** The format each value is shown with (a java.util.Formatter pattern). */
	public Map<Option, String> getOptionFormats() {
		Map<Option, String> formats = new LinkedHashMap<>();
		addFormat(ShapeOption.RADIUS, formats);
		return formats;
	}

	/** Gives the options the format of a measure with three decimals. */
	protected void addFormats(Map<Option, String> formats, Option[] options) {
		for (Option o : options)
			addFormat(o, formats);
	}

	protected void addFormat(Option option, Map<Option, String> formats) {
		formats.put(option, "%.3f");
	}

	public ActionState getOptionState(Option option, Object document) {
		if (option == ShapeOption.RADIUS)
			return isLocked() ? ActionState.READ_ONLY : ActionState.ENABLED;
		if (option == GeometryOption.CENTER)
			return isLocked() ? ActionState.READ_ONLY : ActionState.ENABLED;
		return ActionState.READ_ONLY;
	}

	public Object getOptionValue(Option option) {
		if (option == ShapeOption.RADIUS)
			return new Measure<>(LengthUnit.METRE, getRadius(false));
		if (option == ShapeOption.AREA)
			return new Measure<>(AreaUnit.METRE2, computeArea());
		if (option == GeometryOption.CENTER)
			return getCenter();
		return null;
	}

	public boolean setOptionValue(Option option, Object value, boolean silent) {
		if (isLocked())
			return false;
		if (option == ShapeOption.RADIUS && value instanceof Measure<?> m && m.isQuantity(Quantity.LENGTH)) {
			Object old = getOptionValue(option);
			setRadius(m.valueIn(LengthUnit.METRE).doubleValue(), true);
			notifyOptionChanged(option, old, true, silent, silent);
			return true;
		}
		if (option == GeometryOption.CENTER && value instanceof Tuple3f p) {
			Object old = getCenter();
			moveTo(p);
			notifyOptionChanged(option, old, true, silent, silent);
			return true;
		}
		return false;
	}

	/** After an option was set: rebuilds when asked and tells the listeners. */
	public void notifyOptionChanged(Option option, Object oldValue, boolean rebuild, boolean silent, boolean undoable) {
		if (rebuild)
			refresh();
		if (option instanceof OptionKey key)
			attributeChanged(key, oldValue);
		if (!silent)
			notifyChange(ChangeType.METADATA_SET_MODIFIED, false);
	}

	/** Tells the listeners the option changed from the old value. */
	public void optionChanged(Option option, Object oldValue) {
		if (option instanceof OptionKey key)
			attributeChanged(key, oldValue);
	}

	@Override
	public Stream<OptionKey> listAttributes() {
		return getOptions().filter(o -> o instanceof OptionKey).map(o -> (OptionKey) o);
	}

	@Override
	public Object getAttributeValue(OptionKey key) {
		return key instanceof Option o ? getOptionValue(o) : null;
	}

	@Override
	public boolean setAttributeValue(OptionKey key, Object value, boolean includeDeps) {
		return key instanceof Option o && setOptionValue(o, value, !includeDeps);
	}

	@Override
	public ActionState getEditState(OptionKey key, Object document) {
		return key instanceof Option o ? getOptionState(o, document) : ActionState.HIDDEN;
	}

	@Override
	public Map<OptionKey, String> getAttributeLabels() {
		Map<OptionKey, String> labels = new LinkedHashMap<>();
		getOptionLabels().forEach((o, label) -> {
			if (o instanceof OptionKey key)
				labels.put(key, label);
		});
		return labels;
	}

	/** The names of the property groups the item shows. */
	public Object getPropertyNames() {
		return new ArrayList<>();
	}

	// ---- text form

	/** Reads the old one-line form ("key=value;..."); false when a key was not known. */
	@Deprecated
	public boolean readAttributes(String text) {
		return text == null || text.isEmpty();
	}

	@Override
	@Deprecated
	public boolean applyProperties(String text) {
		return readAttributes(text);
	}

	/** Reads an item from a saved source. */
	public void read(Object source, Context2 context) {
	}

	/** The text form: "key=value" lines. */
	public List<String> describeProperties() {
		List<String> lines = new ArrayList<>();
		lines.add(KEY_SIZE + "=" + size);
		lines.add(KEY_CENTER + "=" + Archive.writePoint(getCenter()));
		return lines;
	}

	/** Reads the lines of {@link #describeProperties()}. */
	public void readLines(List<String> lines, Context2 context) {
		for (String line : lines) {
			String[] parts = line.split("=", 2);
			if (parts[0].equals(KEY_SIZE))
				size = Float.parseFloat(parts[1].trim());
			else if (parts[0].equals(KEY_CENTER))
				moveCenterTo(Archive.readPoint(parts[1], context == null ? null : context.resolve(archiveKey)));
		}
		setDefined(true);
		updateBounds();
	}

	@Override
	public List<String> getDescriptionLines() {
		return describeProperties();
	}

	@Override
	public void readProperties(List<String> lines, Context2 context) {
		readLines(lines, context);
	}

	/** The lines of the item in a measurement report. */
	public List<String> describeLines(Matrix4 matrix, boolean isGlobal, String inches, String numberFormat) {
		List<String> lines = new ArrayList<>();
		lines.add(getTitle() + ": " + formatLocation(getCenter(), matrix, null));
		return lines;
	}

	/** The point carried by the matrix, as "x y z" with three decimals, followed by the unit label. */
	protected String formatLocation(Coord3f point, Matrix4 matrix, String unit) {
		Vector32 p = new Vector32(point);
		if (matrix != null)
			matrix.transform(p);
		return String.format(Locale.US, "%.3f %.3f %.3f", p.x, p.y, p.z) + (unit == null ? "" : " " + unit);
	}

	// ---- geometry for export

	/** The item as a mesh; null for none. */
	public Report buildGeometry() {
		return null;
	}

	public Report buildGeometryFor(boolean x, boolean y, double cnx, int cny, double cnz, boolean isGlobal, boolean isVolume) {
		return buildGeometry();
	}

	@Override
	public Report createMesh(boolean includeUV, boolean tripartite, double creaseAngle, int rounding, double longScale,
			boolean includeMaterial, boolean skipWorldTransform) {
		return buildGeometry();
	}

	/** How the item cuts the other items: the pieces and the points they take, with a score (lower is better). */
	public Splitter split2(List<Item2> otherItems, List<Source> slabs, boolean is3d, int touches, Map<Handle, Handle> handles,
			int childrenTouch) {
		return null;
	}

	// ---- drawing

	/** Drawn filled (else as lines). */
	public boolean getRenderMode() {
		return filled;
	}

	public void setFilled(boolean filled, boolean notify) {
		this.filled = filled;
		if (notify)
			notifyChange(ChangeType.RECALCULATE_SHAPE, false);
	}

	/** Drawn see-through. */
	public boolean getRenderOptions() {
		return ghosted;
	}

	/** Picks may hit the drawn item. */
	public boolean getRenderFlags() {
		return isPickable();
	}

	public boolean isGhosted() {
		return ghosted;
	}

	/** The transparency the item is drawn with (-1: its style's). */
	public float getMaterial() {
		return ghosted ? 0.7f : -1f;
	}

	/** The style the item's surfaces are drawn in. */
	public String getAppearanceKind() {
		return "";
	}

	/** The appearance type of the view's display mode. */
	public String getShading(ViewState view) {
		return getModeStyle(view);
	}

	@Override
	public void applyStyle(String style, String lineStyle, boolean filled, boolean ghosted, boolean pickable, boolean notify) {
		this.filled = filled;
		this.ghosted = ghosted;
		if (lineStyle != null)
			this.lineStyle = lineStyle;
		super.applyStyle(style, lineStyle, filled, ghosted, pickable, notify);
	}

	public String getLineStyle() {
		return lineStyle;
	}

	public void setColor(Color color, boolean asDefault, boolean rebuild) {
		applyColor(color, asDefault, rebuild);
	}

	public boolean isSelectedIn(ViewState view, boolean ignoreSelection, boolean withHover) {
		return isSelectedColor(view, ignoreSelection, withHover);
	}

	/** The item's scene node for the view, as the shape node of an item that draws it (a curve item's end). */
	@Override
	public BuiltShape build(Constraint view, Attachment owner) {
		ShapeNode node = new ShapeNode();
		BranchGroup group = createSceneNode(view);
		if (group != null)
			node.addChild(group);
		return new BuiltShape(node);
	}

	/** The scene node of the item; null without a view. */
	public BranchGroup createSceneNode(Constraint view) {
		return null;
	}

	@Override
	public BranchGroup buildBranchGroup(Constraint view) {
		return createSceneNode(view);
	}

	/** Paints the item's position (its centre's coordinates) over the view. */
	protected void paintPosition(Constraint view, Graphics2D g) {
		Vector32 c = Location.fromFrame(getCenter(), getFrame());
		IconFactory.drawLabel(c, formatLocation(getCenter(), null, null), true, true, null, null, 0, 0, 5, null, view, g,
				true);
	}

	/** Paints the measures the measuring tool shows: the item's size next to its centre. */
	protected void paintGeometryInfo(Constraint view, Graphics2D g) {
		if (!isMeasurable() || !isSelected())
			return;
		Vector32 c = Location.fromFrame(getCenter(), getFrame());
		IconFactory.drawLabel(c, TextUtil.formatNumber(2.0 * getRadius(false), 3, 0), true, true, null, null, 0, 12, 5, null,
				view, g, true);
	}
}
