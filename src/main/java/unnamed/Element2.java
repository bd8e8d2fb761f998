package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.jogamp.java3d.BranchGroup;

import geom.Matrix4;
import geom.Point3f;
import geom.Vector3;
import geom.Vector32;

/** A part of a {@link PartGroup}: the model ({@link Attachment}) under the name the part groups and the check settings use. */
public class Element2 extends Attachment {

    public Element2(String id, String name) {
        super(id, name);
    }


    /** The values of the element that the tree's columns show. */
    public PropertyBag getAttributes() {
        return getProperties();
    }

    public App2 getApp() {
        return App2.instance();
    }

    /** The variants an element can be switched to (a setting); null when there are none. */
    public static String[] choices;

    private String choice = "";
    private boolean toggled;
    private boolean editing;
    // what the user may do with the element: 1 see it, 2 change it
    private byte permission = 2;
    private Element2 peer;

    public boolean isEditable() {
        return !isLocked();
    }

    /** Starts editing the element: it is shown, and its changes are kept until applied. */
    public void beginEdit() {
        editing = true;
        setVisible(true);
    }

    public boolean isEditing() {
        return editing;
    }

    public boolean hasPermission(byte level) {
        return permission >= level;
    }

    public void setPermission(byte permission) {
        this.permission = permission;
    }

    /** The variant the element is switched to. */
    public String getChoice() {
        return choice;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }

    public boolean isToggled() {
        return toggled;
    }

    public void setToggled(boolean toggled, boolean notify) {
        this.toggled = toggled;
        if (notify) {
            notifyChange(ChangeType.STRUCTURE_MODIFIED, false);
        }
    }

    /** The element's counterpart (the same part in the other group); null when it has none. */
    public Element2 getPeer() {
        return peer;
    }

    public void setPeer(Element2 peer) {
        this.peer = peer;
    }

    /** The value of the element's property of the name (a getter or a dotted path); the arguments are the caller's. */
    public Object invoke(String name, String[] args) {
        return ExpressionUtil.evaluate(name, this);
    }

    // ---- a placed element of the 3D views (the members the panels, QuadPanel, build on)

    /** The key under which {@link #getProperties(String, PropertySet)} hands the patch settings of a processing run. */
    public static final String PATCH_KEY = "patch";
    /** The status value holding the measured corner points ("x z y" per corner, x negated). */
    public static final String CORNERS_KEY = "corners";

    /** The frame the element's base stands in: its centre and axes; null until placed. */
    protected AxisFrame frame;
    /** The frame of the built element (its vertices); null until built. */
    protected AxisFrame layerType;
    /** The element's size along the frame's x and y, its thickness, and the depth of its body. */
    protected double sizeX;
    protected double sizeY;
    protected double sizeZ;
    protected double lengthW;
    /** The built vertices, in world coordinates, and whether they are built. */
    protected List<Point3f> vertices = new ArrayList<>();
    protected boolean verticesBuilt;
    /** The template the element was made from (its kind, name, size); null for none. */
    protected PropertyBag phase;
    /** Measured values of the element (its corners, say); null for none. */
    protected PropertyBag status;
    /** The element's labels, the first one its name. */
    protected List<String> labels = new ArrayList<>();
    /** The margin round the element that still picks it. */
    protected float selectionMargin;
    /** The editing mode: idle, or dragging a vertex (the index + 1). */
    protected int currentMode;
    protected int idleMode;

    private Callback callback;
    private String typeKey = "";
    private final List<ImageInfo> images = new ArrayList<>();
    private boolean selected;
    private boolean highlighted;
    private int activeVertex = -1;
    private int hoverIndex = -1;
    private boolean modified;
    private Ground bounds = new Ground();

    public Element2() {
        this("", "");
    }

    public Element2(App2 app, Callback callback) {
        this("", "");
        init(app, callback);
    }

    /** Joins the element to the application and to the one told of its changes. */
    public void init(App2 app, Callback callback) {
        this.callback = callback;
    }

    /** The kind of element: 0 for a plain one. */
    public int getTypeId() {
        return 0;
    }

    /** The key of the element's kind of template (its type), "" for none. */
    public String getTypeKey() {
        return typeKey;
    }

    /** Makes the element one of the template's kind: its type key, name and size (under "type", "name", "sizeX", "sizeY", "sizeZ"). */
    public void setTemplate(PropertyBag template) {
        phase = template;
        if (template == null)
            return;
        typeKey = template.getString("type", typeKey);
        sizeX = template.getDouble("sizeX", sizeX);
        sizeY = template.getDouble("sizeY", sizeY);
        sizeZ = template.getDouble("sizeZ", sizeZ);
    }

    /** Takes the element's settings from its template (the log, if any, hears what was not found). */
    public void applyProperties(Logger2 log) {
        if (phase != null) {
            typeKey = phase.getString("type", typeKey);
        }
    }

    /** Places the element: its frame and its size. */
    public void place(AxisFrame frame, double sizeX, double sizeY) {
        this.frame = frame;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        applyProperties(null);
        refreshGeometry();
        recalculate();
    }

    /** Builds the element's shape again from its frame and size. */
    public void refreshGeometry() {
        invalidate();
    }

    /** Works out what follows from the vertices (the built frame, the bounds). */
    public void recalculate() {
        updateBounds();
    }

    /** The element as a group of values to show: its kind, frame and size. */
    public PropertySet createDisplayGroup() {
        PropertySet display = new PropertySet();
        fillDisplayGroup(display, -1, getTypeKey(), frame, sizeX, sizeY, layerType, getCoordinateSystem());
        return display;
    }

    /** Puts the element's kind, size and centre (in the location's coordinates) into the group. */
    protected void fillDisplayGroup(PropertySet display, int index, String type, AxisFrame base, double sizeX, double sizeY,
            AxisFrame built, Location location) {
        display.put("type", type);
        display.put("sizeX", sizeX);
        display.put("sizeY", sizeY);
        AxisFrame shown = built != null ? built : base;
        if (shown != null)
            display.put("center", location.toDisplayPoint(shown.getOrigin(), true));
    }

    /** -1: not ready and measured, 0: the measured size differs, 1: all well. */
    public int getSelectionState() {
        return isReady() ? 1 : -1;
    }

    /** Whether the element is built (its vertices stand). */
    public boolean isReady() {
        return verticesBuilt;
    }

    /** Builds the vertices in the frame, the element's size centred on the local point (u, v). */
    public void buildVertices(AxisFrame frame, double u, double v) {
        vertices = new ArrayList<>(frame.corners(u, v, 0.0, getLengthX(), getLengthY()));
        verticesBuilt = true;
        recalculate();
        setModified(true);
    }

    /** Builds the vertices from the frame; false when there is none. */
    public boolean tryBuildFromFrame() {
        if (frame == null)
            return false;
        buildVertices(frame, 0.0, 0.0);
        return true;
    }

    /** The corners of the base, in world coordinates. */
    public List<Point3f> getBaseVertices() {
        return frame == null ? new ArrayList<>() : frame.corners(0.0, 0.0, 0.0, sizeX, sizeY);
    }

    public List<Point3f> getVertices() {
        return vertices;
    }

    public Point3f getVertex(int i) {
        return vertices.get(i);
    }

    /** The world position of the vertex; null for one out of range. */
    public Vector32 getVertexPosition(int i) {
        return i < 0 || vertices == null || i >= vertices.size() ? null : new Vector32(vertices.get(i));
    }

    /** The points as world points. */
    protected List<Vector32> toWorldPoints(List<Point3f> points) {
        List<Vector32> result = new ArrayList<>();
        if (points != null)
            for (Point3f p : points)
                result.add(new Vector32(p));
        return result;
    }

    public double getLengthX() {
        return sizeX;
    }

    public double getLengthY() {
        return sizeY;
    }

    public double getThickness() {
        return sizeZ;
    }

    public AxisFrame getBaseFrame() {
        return frame;
    }

    /** The frame the element is built in: its built frame, else its base frame. */
    public AxisFrame getTargetFrame() {
        return layerType != null ? layerType : frame;
    }

    /** The frame of the layer: 0 the base, 1 the built face (the base while not built). */
    public AxisFrame getLayerFrame(int layer) {
        return layer == 0 || layerType == null ? frame : layerType;
    }

    public boolean hasFrame() {
        return frame != null;
    }

    /** The frame the element stands in. */
    @Override
    public Placement getFrame() {
        return frame;
    }

    /** The normal of the element: its built face's, else its base's; null before it is placed. */
    public Vector3 getNormal() {
        AxisFrame f = getTargetFrame();
        return f == null ? null : f.getDirection();
    }

    /** The coordinates the element's values are shown in: the location of the project. */
    public Location getCoordinateSystem() {
        return AppEnvironment.getInstance().getLocation();
    }

    public boolean canEdit(TransformHandle handle, Constraint view) {
        return !isLocked();
    }

    /** Moves the vertex being dragged by the drag from start to end in the frame's plane; true when it moved. */
    public boolean moveVertex(TransformHandle handle, Constraint view, Event2 event, int startX, int startY, Vector32 position,
            boolean basePosition, PickResult pick) {
        return false;
    }

    /**
     * Moves the element's vertices by the drag from start to end (world points), laid into the frame's plane; with snap
     * the step is rounded to whole centimetres. The vertex under drag moves alone when one is active.
     */
    protected boolean applyMove(TransformHandle handle, AxisFrame plane, Vector32 start, Vector32 end, boolean snap) {
        if (plane == null || vertices == null || vertices.isEmpty())
            return false;
        Vector32 a = plane.toLocalPoint(start), b = plane.toLocalPoint(end);
        double dx = b.x - a.x, dy = b.y - a.y;
        if (snap) {
            dx = Math.round(dx * 100) / 100.0;
            dy = Math.round(dy * 100) / 100.0;
        }
        if (dx == 0 && dy == 0)
            return false;
        Vector3 step = plane.toWorldVector(dx, dy, 0.0);
        for (int i = 0; i < vertices.size(); i++) {
            if (activeVertex >= 0 && i != activeVertex)
                continue;
            Point3f p = vertices.get(i);
            p.set((float) (p.x + step.x), (float) (p.y + step.y), (float) (p.z + step.z));
        }
        return true;
    }

    /** The distance of the point from the element, negative inside; infinite for an element without a body. */
    public double signedDistance(double x, double y, double z) {
        if (vertices == null || vertices.size() < 3)
            return Double.POSITIVE_INFINITY;
        return new PlaneSurface(vertices.get(0), vertices.get(1), vertices.get(2)).distance(x, y, z);
    }

    /** The distance of the point (x, y, z) from the element's surface; infinite for an element without one. */
    public double distanceTo(double x, double y, double z) {
        return Math.abs(signedDistance(x, y, z));
    }

    /** The element's points (the vertices) as world points; the argument is the point asked from. */
    public List<Vector32> getPoints(Vector32 from) {
        return toWorldPoints(vertices);
    }

    /** True when the whole element lies in the box. */
    public boolean containsBounds(Ground box) {
        if (vertices == null || vertices.isEmpty())
            return false;
        for (Point3f p : vertices)
            if (!box.holds(p))
                return false;
        return true;
    }

    @Override
    public Bounds2 getBounds() {
        return bounds;
    }

    /** Works out the element's bounds again from its vertices. */
    public void updateBounds() {
        Ground box = new Ground();
        box.add(vertices != null && !vertices.isEmpty() ? vertices : getBaseVertices());
        bounds = box;
    }

    /** The category the element's first matching key gives (1 for none). */
    public int resolveCategory() {
        return 1;
    }

    /** The category the key gives the element: 1 for none; its value when the element holds the key. */
    protected int categoryOf(KeyBuilder key) {
        if (key == null)
            return 1;
        Object value = getValue(key.cleanName);
        if (value instanceof Number)
            return ((Number) value).intValue();
        return 1;
    }

    /** The settings of a processing run of the element (the patch settings under {@link #PATCH_KEY}) added to the given ones. */
    public PropertySet getProperties(String key, PropertySet properties) {
        if (properties == null)
            properties = new PropertySet();
        TerrainPatch patch = new TerrainPatch();
        if (frame != null)
            patch.setBaseSurface(frame.toConstraints());
        properties.put(PATCH_KEY, patch);
        return properties;
    }

    /** The vertex near the screen point (within maxDist pixels); -1 for none. */
    public int pickVertex(int x, int y, Constraint view, Vector32 tmp, double maxDist) {
        return -1;
    }

    /** The edge near the screen point; -1 for none. */
    public int pickEdge(int x, int y, Constraint view, Vector32 tmp, double maxDist) {
        return -1;
    }

    /** The element's state before a change, to put it back or move it by a transform. */
    public PropertySet exportState() {
        PropertySet state = new PropertySet();
        state.put("frame", frame == null ? null : new AxisFrame(frame.toConstraints()));
        return state;
    }

    /** Places the element by the transform from the state it had (see {@link #exportState()}). */
    public void transformBy(StateMap state, Matrix4 transform) {
    }

    // ---- drawing

    /** Adds the element's shapes to the view's scene. */
    public void addToScene(BranchGroup group, Constraint view, SceneOptions options) {
    }

    /** Adds what the element shows over its body (outlines, guides). */
    public void addOverlay(BranchGroup group, Constraint view, int levelHint, int yOffset) {
    }

    /** Adds the element's labels to the scene (its name at its centre). */
    protected void addLabels(BranchGroup group, Constraint view) {
    }

    /**
     * Adds the element's body to the scene: the face of its vertices (or its base while not built), as a filled quad
     * and its outline. True when something was added.
     */
    protected boolean buildGeometry(BranchGroup group, AxisFrame base, AxisFrame built, double sizeX, double sizeY, double sizeZ,
            double lengthX, double lengthY, double lengthZ, Constraint view, boolean overlays, boolean body, boolean upper,
            boolean lower, Color colorKey, String color, boolean appearance, boolean accent, boolean selected, int displayMode,
            Color style, int activeVertex, String typeKey, int layers) {
        List<Point3f> face = verticesBuilt && vertices != null && vertices.size() >= 3 ? vertices : getBaseVertices();
        if (face.size() < 3 || !body)
            return false;
        org.jogamp.java3d.QuadArray quad = new org.jogamp.java3d.QuadArray(4, org.jogamp.java3d.GeometryArray.COORDINATES);
        for (int i = 0; i < 4; i++)
            quad.setCoordinate(i, face.get(Math.min(i, face.size() - 1)));
        org.jogamp.java3d.Appearance look = new org.jogamp.java3d.Appearance();
        Color c = colorKey != null ? colorKey : getColor();
        look.setColoringAttributes(new org.jogamp.java3d.ColoringAttributes(c.getRed() / 255f, c.getGreen() / 255f,
                c.getBlue() / 255f, org.jogamp.java3d.ColoringAttributes.SHADE_FLAT));
        look.setPolygonAttributes(new org.jogamp.java3d.PolygonAttributes(org.jogamp.java3d.PolygonAttributes.POLYGON_FILL,
                org.jogamp.java3d.PolygonAttributes.CULL_NONE, 0f));
        group.addChild(new org.jogamp.java3d.Shape3D(quad, look));
        return true;
    }

    /** Adds arrows along the frame's x and y axes, of the size, at its centre. */
    protected void addDirectionArrows(BranchGroup group, Constraint view, AxisFrame axes, double size, int layers, String style,
            Color colorKey, boolean accent, boolean selected, String color) {
        if (axes == null)
            return;
        org.jogamp.java3d.LineArray lines = new org.jogamp.java3d.LineArray(4, org.jogamp.java3d.GeometryArray.COORDINATES);
        Vector32 o = axes.getPosition();
        lines.setCoordinate(0, o);
        lines.setCoordinate(1, axes.toWorldPoint(size, 0, 0));
        lines.setCoordinate(2, o);
        lines.setCoordinate(3, axes.toWorldPoint(0, size, 0));
        group.addChild(new org.jogamp.java3d.Shape3D(lines));
    }

    /** Draws the line between two world points over the view (nothing for points that meet). */
    protected void drawGuideLine(Point3f from, Point3f to, AxisFrame axes, Constraint view, Graphics2D g, Color color) {
        IconFactory.drawSegment(new Vector32(from), new Vector32(to), 1e-6, color, view, g);
    }

    /** Draws the element's selection (handles) over the view. */
    public void paintSelection(Constraint view, Graphics2D g) {
        paintLabels(view, g);
    }

    @Deprecated
    public void paintSelectionLegacy(Constraint view, Graphics2D g, int x, int y) {
    }

    /** Writes the element's name by its centre over the view. */
    protected void paintLabels(Constraint view, Graphics2D g) {
        AxisFrame f = getTargetFrame();
        String label = getLabel();
        if (f == null || label == null || label.isEmpty())
            return;
        geom.DoublePoint p = view.project(f.getPosition());
        g.setColor(getColor());
        g.drawString(label, (float) p.x, (float) p.y);
    }

    /** The colour name the view gives the element ("" for its own). */
    protected String resolveColor(String viewKey) {
        return "";
    }

    public Color getColorKey() {
        return getColor();
    }

    /** The colour the element is drawn with in the state. */
    public Color getStateColor(SelectionState state) {
        return state == SelectionState.SELECTED || state == SelectionState.SELECTED_VERTEX ? AppearanceStyles.SELECTED_COLOR : getColor();
    }

    public Color getStyleId() {
        return getColor();
    }

    /** 0 drawn as a body, 1 as an outline. */
    public int getDisplayMode(boolean inView) {
        return 0;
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

    /** How many elements are selected with this one (this one alone: 1). */
    public int getSelectedCount() {
        return selected ? 1 : 0;
    }

    /** The vertex being edited; -1 for none. */
    public int getActiveVertex() {
        return activeVertex;
    }

    public void setActiveVertex(int index) {
        this.activeVertex = index;
    }

    /** The vertex under the pointer; -1 for none. */
    public int getHoverIndex() {
        return hoverIndex;
    }

    // ---- state

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /** Makes the element's drawing again (its colour and transparency as they are now). */
    public void invalidate() {
        rebuild();
    }

    /** Tells the one joined to the element (and the views) that it changed. */
    public void notifyChanged() {
        setModified(true);
        if (callback != null)
            callback.changed(this);
        notifyChange(ChangeType.METADATA_SET_MODIFIED, false);
    }

    /** Whether the element's default processing is on: it is. */
    public boolean isDefaultEnabled() {
        return true;
    }

    public boolean hasStatusCorners() {
        return status != null && status.get(CORNERS_KEY) != null;
    }

    /** The element's value of the key (see {@link #getValue(String)}). */
    public Object getAttribute(String key) {
        return getValue(key);
    }

    /** The element's value of the key as text; null when it has none. */
    public String getAttributeText(String key) {
        Object value = getValue(key);
        return value == null ? null : value.toString();
    }

    /** The value of the key formatted for a report: numbers with three decimals, "" for none. */
    public String formatAttribute(String key) {
        Object value = getValue(key);
        if (value instanceof Number)
            return String.format(java.util.Locale.US, "%.3f", ((Number) value).doubleValue());
        return value == null ? "" : value.toString();
    }

    /** The outline of the element as text: its vertices, "x y z" each. */
    public String getOutline() {
        StringBuilder text = new StringBuilder();
        for (Point3f p : vertices != null ? vertices : new ArrayList<Point3f>())
            text.append(text.length() == 0 ? "" : " ").append(PointFormatter.format(p));
        return text.toString();
    }

    /** The label of the element's lower face and of its upper face. */
    public String getLowerLabel() {
        return labels.size() > 1 ? labels.get(1) : "";
    }

    public String getUpperLabel() {
        return labels.size() > 2 ? labels.get(2) : "";
    }

    // ---- images

    /** Gives the element a photo: its file and its physical width (scene units). */
    public void addImage(String path, double physicalWidth) {
        images.add(new ImageInfo(path, physicalWidth));
    }

    /** The count of photos the element has. */
    public int getCount() {
        return images.size();
    }

    public boolean hasTexture() {
        return !images.isEmpty();
    }

    /** The element's first photo; null for none. */
    public ImageInfo getImageInfo() {
        return images.isEmpty() ? null : images.get(0);
    }

    /** Makes the element's texture from its photo; false when it cannot. */
    public boolean generateTexture() {
        return false;
    }

    // ---- values and text

    /** The keys of the element's values. */
    public Stream<OptionKey> getPropertyKeys() {
        return Stream.of(CenterKey.values());
    }

    /** The element's value of the key; null for one it has not. */
    public Object getValue(OptionKey key) {
        return getValue(key.toString());
    }

    /** Sets the element's value of the key; false when it takes none (with validateOnly nothing is set). */
    public boolean setValue(OptionKey key, Object value, boolean validateOnly) {
        if (!validateOnly)
            setValue(key.toString(), value, true);
        return true;
    }

    /** The names of the element's numeric values, by key. */
    public Map<OptionKey, String> getNumericProps() {
        return new java.util.LinkedHashMap<>();
    }

    /** The element's numeric values as text, by key. */
    public Map<OptionKey, String> getComputedProps() {
        return new java.util.LinkedHashMap<>();
    }

    /** The rows the element shows in a table: label and value. */
    public List<javafx.util.Pair<String, String>> getDisplayPairs(String phaseName) {
        return new ArrayList<>();
    }

    /** The element's type key as resolved from its links. */
    @Deprecated
    public String getResolvedTypeKey() {
        return getTypeKey();
    }

    /** The size of the element as text ("" when it has none). */
    public String getSizeLabel() {
        return "";
    }

    /** Where the element faces: up, down or sideways. */
    public String getOrientation() {
        return "";
    }

    /** The element's lines of text for the project file ("key=value"). */
    public List<String> getInfoLines() {
        List<String> lines = new ArrayList<>();
        lines.add("type=" + getTypeKey());
        lines.add("name=" + (getLabel() == null ? "" : getLabel()));
        lines.add("size=" + sizeX + " " + sizeY + " " + sizeZ);
        if (frame != null)
            lines.add("frame=" + frame);
        if (verticesBuilt)
            lines.add("vertices=" + getOutline());
        return lines;
    }

    /** Reads the element's lines of text (see {@link #getInfoLines()}). */
    public void loadFrom(List<String> lines, Context2 context) {
        String name = "";
        for (String line : lines) {
            int at = line.indexOf('=');
            if (at < 0)
                continue;
            String key = line.substring(0, at), value = line.substring(at + 1).trim();
            String[] parts = value.isEmpty() ? new String[0] : value.split("\\s+");
            switch (key) {
            case "type" -> typeKey = value;
            case "name" -> name = value;
            case "size" -> {
                sizeX = Double.parseDouble(parts[0]);
                sizeY = Double.parseDouble(parts[1]);
                sizeZ = Double.parseDouble(parts[2]);
            }
            case "frame" -> {
                Constraints c = new Constraints();
                c.deserialize(value);
                frame = new AxisFrame(c);
            }
            case "vertices" -> {
                vertices = new ArrayList<>();
                for (int i = 0; i + 2 < parts.length; i += 3)
                    vertices.add(new Point3f(Float.parseFloat(parts[i]), Float.parseFloat(parts[i + 1]), Float.parseFloat(parts[i + 2])));
                verticesBuilt = true;
            }
            default -> {
            }
            }
        }
        restoreTemplate(name);
    }

    // the template of the kind and name read, when the element has none: what it is rebuilt from
    private void restoreTemplate(String name) {
        if (phase != null)
            return;
        phase = new PropertyBag();
        phase.put("type", typeKey);
        phase.put("name", name);
        phase.put("sizeX", sizeX);
        phase.put("sizeY", sizeY);
        phase.put("sizeZ", sizeZ);
    }

    /** Writes the element to the project's binary file: its kind, size, frame and vertices. */
    public void saveTo(OutputContext context) {
        try {
            java.io.DataOutputStream out = context.getOutput();
            out.writeUTF(getTypeKey());
            out.writeUTF(getLabel() == null ? "" : getLabel());
            out.writeDouble(sizeX);
            out.writeDouble(sizeY);
            out.writeDouble(sizeZ);
            out.writeBoolean(frame != null);
            if (frame != null)
                out.writeUTF(frame.toConstraints().serialize());
            out.writeBoolean(verticesBuilt);
            out.writeInt(vertices == null ? 0 : vertices.size());
            for (Point3f p : vertices != null ? vertices : new ArrayList<Point3f>()) {
                out.writeFloat(p.x);
                out.writeFloat(p.y);
                out.writeFloat(p.z);
            }
        } catch (java.io.IOException e) {
            Log.logger.error(Log.describe(e));
        }
    }

    /** Reads what {@link #saveTo} wrote; false when the data is broken. The versions are those of the file. */
    public boolean readFrom(java.io.DataInputStream in, String encoding, String version) {
        try {
            typeKey = in.readUTF();
            String name = in.readUTF();
            sizeX = in.readDouble();
            sizeY = in.readDouble();
            sizeZ = in.readDouble();
            if (in.readBoolean()) {
                Constraints c = new Constraints();
                c.deserialize(in.readUTF());
                frame = new AxisFrame(c);
            }
            verticesBuilt = in.readBoolean();
            int n = in.readInt();
            vertices = new ArrayList<>(n);
            for (int i = 0; i < n; i++)
                vertices.add(new Point3f(in.readFloat(), in.readFloat(), in.readFloat()));
            restoreTemplate(name);
            return true;
        } catch (java.io.IOException e) {
            Log.logger.debug(Log.describe(e));
            return false;
        }
    }

}
