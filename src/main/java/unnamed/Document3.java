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

/** A part placed in the scene (the name MainFrame and its views use for {@link Element2}): the part and the frame it stands in. */
public class Document3 extends Element2 {

    /** Where the part stands: its centre and its axes; null until it is placed. */
    protected Constraints frame;

    public Document3(String id, String name) {
        super(id, name);
    }

    public Constraints getFrame() {
        return frame;
    }

    public void setFrame(Constraints frame) {
        this.frame = frame;
    }

    /** The frame of one face of the part: 1 the front (the part's frame), 2 the back (turned round its y axis); null until placed. */
    public Constraints getSideFrame(int side) {
        if (frame == null)
            return null;
        Constraints face = new Constraints(frame);
        if (side == 2) {
            Vector3 x = new Vector3(frame.getXAxis());
            x.negate();
            face.setAxes(x, new Vector3(frame.getYAxis()), false, false);
        }
        return face;
    }

    public Vector32 getCenter() {
        return frame == null ? new Vector32() : new Vector32(frame.getCenter());
    }

    public Vector3 getXAxis() {
        return frame == null ? new Vector3(1, 0, 0) : new Vector3(frame.getXAxis());
    }

    public Vector3 getYAxis() {
        return frame == null ? new Vector3(0, 1, 0) : new Vector3(frame.getYAxis());
    }

    public Vector3 getZAxis() {
        return frame == null ? new Vector3(0, 0, 1) : new Vector3(frame.getZAxis());
    }

    // ---- a scene item placed on a frame (the members the curve items, CurveObject, and the patches, SurfaceElement, build on)

    /** The key under which {@link #addProperties} hands the patch settings, and {@link #addSaveData} the projector, of a processing run. */
    public static final String PATCH_KEY = "patch";
    public static final String PROJECTOR_KEY = "projector";

    /** The template the item was made from (its kind, name and size), by key; null for none. */
    protected PropertyBag template;
    /** How often the item changed, and the count when it was last saved. */
    protected int revision;
    protected int savedRevision;
    /** The frame the item was taken from (a picked circle, say); null for none. */
    protected Constraints sourceFrame;
    /** The item's base frame (where its template puts it) and the frame fitted to its control points. */
    protected Constraints baseFrame;
    protected Constraints fittedFrame;
    protected Surface fittedSurface;
    /** The item's size along its frame's x and y (sizeX, sizeY as the curve items name them), and its depth. */
    protected double lengthU;
    protected double lengthV;
    protected double depth;
    /** The points the item was fitted to, in world coordinates, and whether it is fitted to them. */
    protected List<Point3f> controlPoints = new ArrayList<>();
    protected boolean pointsFitted;
    /** The points the item is anchored at, and whether its frame stands. */
    protected List<Point3f> anchorPoints = new ArrayList<>();
    protected boolean frameReady;
    /** The radius round the item that picks it, and the size of its markers. */
    protected float boundingRadius;
    protected float markerSize;
    /** The item's state now and as last saved (its revision). */
    protected int currentState;
    protected int savedState;
    /** The item's names, the first one shown. */
    protected List<String> names = new ArrayList<>();

    private Frame2 owner;
    private String caption;
    private String notes;
    private String tag = "";
    private String imagePath;
    private double imageWidth;
    private int selectedIndex = -1;
    private boolean snapping = true;

    public Document3() {
        this("", "");
    }

    public Document3(App2 context, Frame2 owner) {
        this("", "");
        initFrom(context, owner);
    }

    /** Joins the item to the application and to the project frame it is placed in. */
    public void initFrom(App2 context, Frame2 owner) {
        this.owner = owner;
    }

    /** The project frame the item is placed in; null for an item on its own. */
    public Frame2 getOwner() {
        return owner;
    }

    /** Makes the item one of the template's kind: its values (shape, name) and its size ("sizeX", "sizeY", "depth"). */
    @Override
    public void setTemplate(PropertyBag template) {
        super.setTemplate(template);
        this.template = template;
        if (template == null)
            return;
        for (java.util.Map.Entry<Object, Object> e : template.entrySet())
            if (e.getValue() instanceof String)
                setValue(String.valueOf(e.getKey()), e.getValue(), false);
        lengthU = template.getDouble("sizeX", lengthU);
        lengthV = template.getDouble("sizeY", lengthV);
        depth = template.getDouble("depth", depth);
    }

    /** Places the item on the frame: its base frame, and the frame of a curve item. */
    public void place(Constraints frame) {
        this.baseFrame = new Constraints(frame);
        this.frame = new Constraints(frame);
        this.frameReady = true;
    }

    /** Sets the points the item is fitted to (world coordinates) and fits it to them. */
    public void setControlPoints(List<Point3f> points) {
        controlPoints = new ArrayList<>(points);
        pointsFitted = true;
        updateGeometry();
    }

    /** Gives the item its photo: the image file and the physical width its picture spans. */
    public void setImage(String path, double physicalWidth) {
        this.imagePath = path;
        this.imageWidth = physicalWidth;
    }

    // ---- identity

    /** The key of the item's name in the message bundle. */
    public String getLabelKey() {
        return "item";
    }

    /** Where the item faces, as text. */
    public String getStatusText() {
        return "";
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption, boolean notify) {
        this.caption = caption;
        if (notify)
            notifyChange(ChangeType.NAME_MODIFIED, false);
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getTag() {
        return tag;
    }

    /** The item's kind by its base type. */
    public String getBaseTypeName() {
        return getTypeName();
    }

    /** The item's type and group as a path ("type/group"). */
    public String getTypePath() {
        return getTypeName() + "/" + getGroup();
    }

    /** The item's kind as the tree shows it. */
    public String getKind() {
        return getTypeName();
    }

    public String getLocalizedType() {
        return getTypeName();
    }

    /** The name the item shows, joined with its partner's. */
    public String getCombinedName() {
        return getName();
    }

    public String getCombinedNotes() {
        return getNotes();
    }

    public String getCombinedTag() {
        return getTag();
    }

    /** When the item's work starts and ends; null when it has no dates. */
    public java.util.Date getStartDate() {
        return null;
    }

    public java.util.Date getEndDate() {
        return null;
    }

    /** The key of the item's property as the item's side names it; null to leave it out. */
    protected KeyBuilder mapProperty(KeyBuilder input) {
        return input;
    }

    /** The category the key gives the item: 1 for none, else the item's number under it. */
    protected int matchKind(KeyBuilder key) {
        if (key == null)
            return 1;
        Object value = getValue(key.cleanName);
        return value instanceof Number ? ((Number) value).intValue() : 1;
    }

    /** The category the item's first matching key gives (1 for none). */
    public int detectKind() {
        return 1;
    }

    /** The first of the requirement's checks the item fails: 1 when it passes (see {@link #matchKind}). */
    protected int checkRequirement(String key) {
        return matchKind(KeyBuilder.parse(key));
    }

    /** The order the item is drawn and listed in among others: 1 for the plain order. */
    public int getDisplayPriority() {
        return 1;
    }

    // ---- frames and geometry

    /** The direction the item faces: the normal of its frame. */
    public Vector3 getDirection() {
        return frame == null ? null : frame.getNormal();
    }

    @Override
    public Vector3 getNormal() {
        Constraints f = getFrame(1);
        return f == null ? null : f.getNormal();
    }

    /** The item's frame: 0 its base frame, 1 the frame fitted to its points (its base frame while not fitted). */
    public Constraints getFrame(int which) {
        if (which == 0)
            return baseFrame;
        return fittedFrame != null ? fittedFrame : baseFrame != null ? baseFrame : frame;
    }

    /** The frame the item's image is laid in: its fitted frame, else its base frame. */
    public Constraints getImageFrame() {
        return getFrame(1);
    }

    /** The frame the item stands in when it has no image: its base frame. */
    public Constraints getDefaultFrame() {
        return baseFrame;
    }

    /** The frame the item was taken from; null for none. */
    public Constraints getSourceFrame() {
        return sourceFrame;
    }

    /**
     * The frame the item takes from its template: its "source" (a frame, or the text of one), which becomes its source
     * frame; the source frame it has when the template names none.
     */
    public Constraints resolveSourceFrame() {
        Object source = template == null ? null : template.get("source");
        if (source instanceof Constraints c) {
            sourceFrame = new Constraints(c);
        } else if (source instanceof String text && !text.isBlank()) {
            sourceFrame = new Constraints();
            sourceFrame.deserialize(text);
        }
        return sourceFrame;
    }

    /** Whether the item's processing runs have a fast mode: they have not. */
    public boolean supportsPerformanceMode() {
        return false;
    }

    public boolean hasSource() {
        return sourceFrame != null;
    }

    public boolean hasBody() {
        return baseFrame != null;
    }

    public Constraints getBody() {
        return baseFrame;
    }

    /** The point the item is anchored at: its frame's centre. */
    public geom.Positionable getAnchor() {
        return frame == null ? new Point3f() : frame.getCenter();
    }

    /** The item's position: its frame's origin. */
    public Vector32 getPosition() {
        return frame == null ? new Vector32() : frame.getOrigin();
    }

    /** The project's location the item's values are given in. */
    public Location getLocation() {
        return owner != null ? owner : AppEnvironment.getInstance().getLocation();
    }

    public double getExtentU() {
        return lengthU;
    }

    public double getExtentV() {
        return lengthV;
    }

    /** The limit of the item's offset from its partner; none (0). */
    public double computeLimit() {
        return 0.0;
    }

    public List<Point3f> getInnerPoints() {
        return new ArrayList<>();
    }

    public List<Point3f> getOuterPoints() {
        return new ArrayList<>();
    }

    public List<Point3f> getBasePoints() {
        return new ArrayList<>();
    }

    public List<Point3f> getMeshPoints() {
        return new ArrayList<>();
    }

    /** The point the item starts at; null for none. */
    public Point3f getStartPoint() {
        return null;
    }

    /** The shape the item is drawn with; null for none. */
    public Attachment getShape() {
        return null;
    }

    /** Builds the item's shape again from its template and frame. */
    public void rebuildShape(Details details) {
    }

    /** Works out the item's geometry again from its frame (and control points). */
    public void updateGeometry() {
        updateBounds();
    }

    /** {@link #updateGeometry()}. */
    public void rebuildGeometry() {
        updateGeometry();
    }

    /** Sets the item up after it was made or read: its caption from its template. */
    public void onInit(Details details) {
        if (template != null && caption == null && template.get("caption") instanceof String c)
            caption = c;
    }

    /** Puts the item back to its first state. */
    public void reset(boolean full) {
        revision = 0;
        savedRevision = 0;
        pointsFitted = false;
        if (full)
            controlPoints = new ArrayList<>();
    }

    /** Brings the item's drawing up to date. */
    public void refresh() {
        invalidate();
        notifyChange(ChangeType.METADATA_SET_MODIFIED, false);
    }

    /** Tells the views the item changed: its revision goes up. */
    public void fireChanged() {
        revision++;
        currentState = revision;
        setModified(true);
        notifyChange(ChangeType.METADATA_SET_MODIFIED, false);
    }

    public void setChanged(boolean changed) {
        setModified(changed);
    }

    public boolean isSnappingEnabled() {
        return snapping;
    }

    public void setSnappingEnabled(boolean snapping) {
        this.snapping = snapping;
    }

    /** Snaps the item's ends to the surfaces near them; false when nothing changed. */
    public boolean tryMergeEnds() {
        return false;
    }

    /** Places the item by its source frame; false without one. */
    public boolean loadFromSource() {
        return false;
    }

    /** Places the item on the frame of its image's bounds; false without one. */
    public boolean rebuildFromBounds() {
        return false;
    }

    /** Refines the item's plane from its image; false when it cannot. */
    public boolean loadFromImage() {
        return false;
    }

    public boolean isFiltered() {
        return false;
    }

    // ---- the item's photo

    public boolean hasImage() {
        return imagePath != null;
    }

    // the sides' photo layers (1 the front, 2 the back); null for a side without one
    private final RegionInfo[] regions = new RegionInfo[3];

    /** The photo layer of the side (1 the front, 2 the back); null for none. */
    public RegionInfo getRegion(int side) {
        return side == 1 || side == 2 ? regions[side] : null;
    }

    public void setRegion(int side, RegionInfo region) {
        regions[side] = region;
    }

    /** The frame of the side (1 the front, 2 the back): {@link #getSideFrame(int)}. */
    public Constraints getConstraints(int side) {
        return getSideFrame(side);
    }

    /** How far the scene point stands out of the side's plane (along its normal); +infinity while the part is not placed. */
    public double evaluate(Vector32 point, int side) {
        Constraints face = getSideFrame(side);
        if (face == null)
            return Double.POSITIVE_INFINITY;
        Vector32 o = face.getOrigin();
        Vector3 n = face.getNormal();
        return VectorMath.dot(point.x - o.x, point.y - o.y, point.z - o.z, n.x, n.y, n.z) / n.length();
    }

    /** The item's photo: its file and its physical width; null for none. */
    public ImageSource getImageSource() {
        return imagePath == null ? null : new ImageSource(imagePath, imageWidth);
    }

    /** The reference of the item's photo in the project's image list; null for none. */
    public ImageRef getImageRef() {
        return imagePath == null ? null : new ImageRef(imagePath);
    }

    // ---- the item's photo as a paged document (a multi-page file such as a TIFF), shown by PageView

    /** What the document's file allows: 1 shown, 2 paged (more than one page). */
    public static final byte SHOWN = 1, PAGED = 2;

    // the step from one page to the next in the document's layout
    private Vector3 pageStep = new Vector3(1, 0, 0);

    public Vector3 getDisplacement() {
        return pageStep;
    }

    public void setDisplacement(Vector3 step) {
        pageStep = step;
    }

    /** The photo's file name, "" for none. */
    public String getFileName() {
        return imagePath == null ? "" : java.nio.file.Paths.get(imagePath).getFileName().toString();
    }

    /** The name shown for the document: the item's name, else its file name. */
    public String getDisplayName() {
        return super.getName() == null || super.getName().isEmpty() ? getFileName() : super.getName();
    }

    /** The number of pages (images) in the photo's file; 0 without a readable file. */
    public int getPageCount() {
        if (imagePath == null)
            return 0;
        try (javax.imageio.stream.ImageInputStream in = javax.imageio.ImageIO.createImageInputStream(new java.io.File(imagePath))) {
            java.util.Iterator<javax.imageio.ImageReader> readers = in == null ? null : javax.imageio.ImageIO.getImageReaders(in);
            if (readers == null || !readers.hasNext())
                return 0;
            javax.imageio.ImageReader reader = readers.next();
            try {
                reader.setInput(in);
                return reader.getNumImages(true);
            } finally {
                reader.dispose();
            }
        } catch (java.io.IOException e) {
            return 0;
        }
    }

    /** The page (0-based) of the photo's file; null when it cannot be read. */
    public java.awt.image.BufferedImage readPage(int index) {
        if (imagePath == null)
            return null;
        try (javax.imageio.stream.ImageInputStream in = javax.imageio.ImageIO.createImageInputStream(new java.io.File(imagePath))) {
            java.util.Iterator<javax.imageio.ImageReader> readers = in == null ? null : javax.imageio.ImageIO.getImageReaders(in);
            if (readers == null || !readers.hasNext())
                return null;
            javax.imageio.ImageReader reader = readers.next();
            try {
                reader.setInput(in);
                return reader.read(index);
            } finally {
                reader.dispose();
            }
        } catch (java.io.IOException | IndexOutOfBoundsException e) {
            return null;
        }
    }

    public boolean hasPages() {
        return getPageCount() > 0;
    }

    /** Whether the document's file allows it: {@link #SHOWN} or {@link #PAGED}. */
    public boolean supports(byte feature) {
        int count = getPageCount();
        return feature == SHOWN ? count > 0 : feature == PAGED && count > 1;
    }

    public boolean isPrintEnabled() {
        return hasPages();
    }

    /** The index an image is saved under (none: -1). */
    protected int toImageIndex(int index) {
        return Math.max(-1, index);
    }

    // ---- values

    /** The keys of the item's values. */
    public Stream<OptionKey> getAttributeKeys() {
        return Stream.of(CenterKey.values());
    }

    /** The item's value of the key; null for one it has not. */
    public Object getAttribute(OptionKey key) {
        return getValue(key.toString());
    }

    /** Sets the item's value of the key; false when it takes none. */
    public boolean setAttribute(OptionKey key, Object value, boolean addCommand) {
        setValue(key.toString(), value, true);
        return true;
    }

    /** The labels of the item's values, by key. */
    public Map<OptionKey, String> getAttributeNames() {
        return new java.util.LinkedHashMap<>();
    }

    /** The item's values as text, by key. */
    public Map<OptionKey, String> getAttributeValues() {
        return new java.util.LinkedHashMap<>();
    }

    /** {@link #getAttributeNames()}. */
    public Map<OptionKey, String> getDetailLabels() {
        return getAttributeNames();
    }

    /** {@link #getAttributeValues()}. */
    public Map<OptionKey, String> getDetailValues() {
        return getAttributeValues();
    }

    /** The labels of {@link #getDetailLabels()} as one line, by ";". */
    public String getDetailLabelsText() {
        return String.join(";", getDetailLabels().values());
    }

    public String getDetailValuesText() {
        return String.join(";", getDetailValues().values());
    }

    /** The item's value of the key as text, "" for none. */
    public String getFormatted(String key) {
        Object value = getValue(key);
        if (value instanceof Number n)
            return String.format(java.util.Locale.US, "%.3f", n.doubleValue());
        return value == null ? "" : value.toString();
    }

    /** The item's check result under the key as text ({@link #getFormatted}). */
    public String getValueText(String key) {
        return getFormatted(key);
    }

    /** The check state under the key: 1 passed, 0 failed, -1 not checked. */
    public int getCheckStatus(String key) {
        Object value = getValue(key);
        if (value instanceof Number n)
            return n.intValue() > 0 ? 1 : 0;
        if (value instanceof Boolean b)
            return b ? 1 : 0;
        if (value instanceof String text && !text.isBlank())
            return "true".equalsIgnoreCase(text.trim()) || "1".equals(text.trim()) ? 1 : 0;
        return -1;
    }

    /** The state of the named check (its status key, see {@link KeyBuilder#qualify}). */
    public int getStatus(String name) {
        return getCheckStatus(KeyBuilder.qualify(name));
    }

    /** The state of all the item's checks in the view's display mode. */
    public int getViewStatus(int displayMode) {
        return getCheckStatus(KeyBuilder.buildBaseKey("all", displayMode, -1));
    }

    /** Whether all the item's checks passed in the view's display mode. */
    public boolean isValidInView(int displayMode) {
        return getViewStatus(displayMode) == 1;
    }

    /** The state of the item's size check. */
    public int getSizeStatus() {
        return getStatus("size");
    }

    /** The state of the size check of the item's parts. */
    public int getSubStatus() {
        return getStatus("subsize");
    }

    /** The allowed deviation of the named check, as text. */
    public String getLimit(String name) {
        return AppSettings.formatValue(AppSettings.getLimit(name));
    }

    /** The name the item's range is set under (its type). */
    public String getRangeSpec() {
        return getTypeName();
    }

    /** The item's limit value ({@link #computeLimit}). */
    public double getValueSpec() {
        return computeLimit();
    }

    /** How many parts the item holds. */
    public int getCountSpec() {
        return getChildren().size();
    }

    /** {@link #getFormatted}. */
    public String formatValue(String key) {
        return getFormatted(key);
    }

    /** The item's option of the key; null for none. */
    public String getOption(String key) {
        return getProperty(key);
    }

    /** The item's type as a label. */
    public String getTypeLabel() {
        return getTypeName();
    }

    /** Where the item faces, as text. */
    public String getOrientationLabel() {
        return "";
    }

    /** The item's values for a processing run, with the patch settings under {@link #PATCH_KEY}. */
    public PropertyBag addProperties(String fileType, PropertyBag props) {
        PropertyBag data = props != null ? props : new PropertyBag();
        TerrainPatch patch = new TerrainPatch();
        if (frame != null)
            patch.setBaseSurface(new Constraints(frame));
        data.put(PATCH_KEY, patch);
        return data;
    }

    /** The item's values for its save file, with the projector of its height map under {@link #PROJECTOR_KEY}. */
    public DataSheet addSaveData(String typeName, DataSheet map) {
        DataSheet data = map != null ? map : new DataSheet();
        data.put(PROJECTOR_KEY, new Projector());
        return data;
    }

    /** The item's values as a data sheet: its kind, frames and size. */
    public DataSheet buildProperties() {
        DataSheet properties = new DataSheet();
        fillProperties(properties, -1, getTypeName(), baseFrame, lengthU, lengthV, fittedFrame, getLocation());
        return properties;
    }

    /** The item's first values: its kind, frames and size. */
    public PropertyBag createDefaultData() {
        PropertyBag data = new PropertyBag();
        fillData(data, -1, getName(), sourceFrame, lengthU, lengthV, frame, getTransform());
        return data;
    }

    /** Puts the kind, the size and the frames (their text form, the frame moved by the transform) into the values. */
    protected void fillData(PropertyBag data, int index, String type, Constraints source, double sizeU, double sizeV,
            Constraints placed, geom.Matrix42 transform) {
        data.put("type", type);
        data.put("sizeX", sizeU);
        data.put("sizeY", sizeV);
        if (source != null)
            data.put("source", source.serialize());
        if (placed != null)
            data.put("frame", placed.serialize());
    }

    /** Puts the kind, the size and the frames, in the location's coordinates, into the sheet. */
    protected void fillProperties(DataSheet data, int index, String type, Constraints base, double sizeU, double sizeV,
            Constraints fitted, Location location) {
        data.put("type", type);
        data.put("sizeX", sizeU);
        data.put("sizeY", sizeV);
        Constraints shown = fitted != null ? fitted : base;
        if (shown != null)
            data.put("center", location.toDisplay(shown.getCenter(), true));
    }

    /** A copy of the item's values before an edit. */
    public PropertyBag copyData() {
        PropertyBag data = new PropertyBag();
        if (frame != null)
            data.put("frame", new Constraints(frame));
        return data;
    }

    /** {@link #copyData()} as a data sheet. */
    public DataSheet copyDataSheet() {
        DataSheet data = new DataSheet();
        data.putAll(copyData());
        return data;
    }

    /** The item's lines of text for a report ("key=value"). */
    public List<String> getExtraInfo() {
        return new ArrayList<>(getInfoLines());
    }

    /** The rows of the item's details table: label and value. */
    public List<javafx.util.Pair<String, String>> getDetailRows(String shape) {
        return new ArrayList<>();
    }

    /** The rows of the item's properties table: label and value. */
    public List<javafx.util.Pair<String, String>> getProperties(String ownerType) {
        return new ArrayList<>();
    }

    /** The item's outline as a report. */
    public Report getLayout(boolean includeTransform, boolean svg, double metresPerPixel, int fontSize, double dx,
            boolean areaRatioOnly, boolean forText) {
        return ReportBuilder.fromPoints(getMeshPoints(), null);
    }

    // ---- text and binary forms

    /** Reads the item's lines of text (as {@link #getInfoLines()} writes them). */
    public void parseLines(List<String> lines, PointFormatter formatter) {
        loadFrom(lines, null);
    }

    /** {@link #parseLines}. */
    public void onLoaded(List<String> lines, PointFormatter formatter) {
        parseLines(lines, formatter);
    }

    /**
     * Writes the item to the project's binary file: its kind, size, frames, control points and revision; the curve
     * items add their own state after it.
     */
    public void writeState(SaveContext context) {
        try {
            java.io.DataOutputStream out = context.getOutput();
            out.writeUTF(getName() == null ? "" : getName());
            out.writeInt(revision);
            out.writeDouble(lengthU);
            out.writeDouble(lengthV);
            out.writeDouble(depth);
            writeFrame(out, baseFrame);
            writeFrame(out, sourceFrame);
            out.writeBoolean(pointsFitted);
            out.writeInt(controlPoints == null ? 0 : controlPoints.size());
            for (Point3f p : controlPoints != null ? controlPoints : new ArrayList<Point3f>()) {
                out.writeFloat(p.x);
                out.writeFloat(p.y);
                out.writeFloat(p.z);
            }
        } catch (java.io.IOException e) {
            Log.logger.error(Log.describe(e));
        }
    }

    /** Reads what {@link #writeState} wrote; false when the data is broken. */
    public boolean readState(java.io.DataInputStream in, String version, String verification) {
        try {
            setName(in.readUTF());
            revision = in.readInt();
            savedRevision = revision;
            lengthU = in.readDouble();
            lengthV = in.readDouble();
            depth = in.readDouble();
            baseFrame = readFrame(in);
            sourceFrame = readFrame(in);
            pointsFitted = in.readBoolean();
            int n = in.readInt();
            controlPoints = new ArrayList<>(n);
            for (int i = 0; i < n; i++)
                controlPoints.add(new Point3f(in.readFloat(), in.readFloat(), in.readFloat()));
            return true;
        } catch (java.io.IOException e) {
            Log.logger.debug(Log.describe(e));
            return false;
        }
    }

    @Override
    public void saveTo(OutputContext context) {
        writeState(new SaveContext().setStream(context.getOutput()));
    }

    @Override
    public boolean readFrom(java.io.DataInputStream in, String encoding, String version) {
        return readState(in, encoding, version);
    }

    private static void writeFrame(java.io.DataOutputStream out, Constraints frame) throws java.io.IOException {
        out.writeBoolean(frame != null);
        if (frame != null)
            out.writeUTF(frame.serialize());
    }

    private static Constraints readFrame(java.io.DataInputStream in) throws java.io.IOException {
        if (!in.readBoolean())
            return null;
        Constraints frame = new Constraints();
        frame.deserialize(in.readUTF());
        return frame;
    }

    // ---- editing

    public boolean isSelectable(TransformHandle handle, Constraint view) {
        return !isHidden();
    }

    /** Selects the item's control point (or the item) under the drag in the view; true when the selection changed. */
    public boolean trySelect(TransformHandle handle, Constraint view, UiEvent event, int startX, int startY, Vector32 screen,
            boolean select, Document2 root) {
        return false;
    }

    /** The kinds of handle the item shows in the view. */
    public TransformMode[] getHandles(Constraint view) {
        return HandleSets.BASIC;
    }

    /**
     * Selects the control point nearest the segment from p1 to p2 (the pick ray through the view) within the item's
     * marker size; with add it is added to the selection. True when a point was selected.
     */
    protected boolean selectControlPoints(TransformHandle handle, Constraints frame, Vector32 p1, Vector32 p2, boolean add) {
        int best = nearestControlPoint(p1, p2);
        if (best < 0 || best == selectedIndex && !add)
            return false;
        selectedIndex = best;
        return true;
    }

    /** Selects the control point nearest the pick ray from p1 to p2; true when the selection changed. */
    protected boolean selectNearest(TransformHandle handle, Constraints frame, Vector32 p1, Vector32 p2) {
        return selectControlPoints(handle, frame, p1, p2, false);
    }

    // the control point nearest the line through p1 and p2, within the marker size (any distance without one); -1 for none
    private int nearestControlPoint(Vector32 p1, Vector32 p2) {
        int best = -1;
        double bestD = markerSize > 0 ? markerSize : Double.POSITIVE_INFINITY;
        Vector3 d = new Vector3(p2.x - p1.x, p2.y - p1.y, p2.z - p1.z);
        if (d.length() == 0)
            return -1;
        d.normalize();
        for (int i = 0; controlPoints != null && i < controlPoints.size(); i++) {
            Point3f p = controlPoints.get(i);
            Vector3 w = new Vector3(p.x - p1.x, p.y - p1.y, p.z - p1.z);
            double along = w.dot(d);
            w.scaleAdd(-along, d, w);
            if (w.length() <= bestD) {
                bestD = w.length();
                best = i;
            }
        }
        return best;
    }

    /** The control point being edited; -1 for none. */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    /** The control point near the screen point; -1 for none. */
    public int findIndexAt(int x, int y, Constraint view, Vector32 worldPoint, double snapSize) {
        return -1;
    }

    /** The vertex or handle under the screen point: 0 for the item, -1 for none. */
    public int hitTest(int screenX, int screenY, Constraint view, Vector32 offset, double precision) {
        return -1;
    }

    /**
     * Moves the item by a drag in the view (the drag's start in event, its end at mode/shiftMode); true when it moved.
     */
    public boolean applyEdit(TransformHandle drag, Constraint view, UiEvent event, int mode, int shiftMode, Vector32 depthRef,
            boolean recorded, Document2 overlay) {
        return false;
    }

    /** Places the item by the transform from the values it had when the drag began. */
    public void applyDrag(DragSession session, Matrix4 transform) {
    }

    /** Moves the edited control points by the transform from the values they had when the edit began. */
    public void applyParams(EditParams params, Matrix4 transform) {
    }

    /** Where the ray from the point along the direction meets the item; null when it misses. */
    public Hit getIntersection(Vector32 point, Vector3 direction) {
        return null;
    }

    /** {@link #getIntersection}. */
    public Hit pickNearest(Vector32 point, Vector3 direction) {
        return getIntersection(point, direction);
    }

    /** The points the pointer snaps to near the point; null for none. */
    public List<Vector32> getSnapPoints(Vector32 point) {
        return null;
    }

    /** {@link #getSnapPoints}. */
    public List<Vector32> snapPoints(Vector32 point) {
        return getSnapPoints(point);
    }

    /** The box of the item's points (its mesh and base points). */
    public Bounds2 createBounds() {
        Bounds2 box = new Bounds2();
        box.addAll(getMeshPoints());
        box.addAll(getBasePoints());
        return box;
    }

    @Override
    public Bounds2 getBounds() {
        return createBounds();
    }

    /** Works out what the item is measured against from its points: the surface its mesh points enclose once fitted. */
    @Override
    public void updateBounds() {
        super.updateBounds();
        List<Point3f> mesh = getMeshPoints();
        fittedSurface = pointsFitted && mesh != null && mesh.size() >= 3 ? new PolylineSurface(mesh, false) : null;
    }

    // ---- drawing

    /** The view state the item was last drawn for. */
    private ViewState viewState;

    protected void updateViewState(ViewState state) {
        this.viewState = state;
    }

    /** Whether the item is drawn selected in the view (hovered counts with withHover). */
    public boolean isSelectedIn(ViewState view, boolean ignoreSelection, boolean withHover) {
        return !ignoreSelection && isSelected() || withHover && isHighlighted();
    }

    /** Whether the item is drawn highlighted. */
    public boolean getHighlight() {
        return isHighlighted();
    }

    /** 0 drawn as a body, 1 as an outline, 2 as points. */
    public int getRenderMode(boolean inView) {
        return getDisplayMode(inView);
    }

    /** {@link #getRenderMode}. */
    public int getDrawState(boolean inView) {
        return getRenderMode(inView);
    }

    /** 0 the plain handle size, 1 the small one. */
    public int getSizeMode() {
        return 0;
    }

    /** How much of the item is drawn: 0 nothing, 1 its body, 2 also its points. */
    public int getVisibilityLevel() {
        return isVisible() ? 2 : 0;
    }

    public float getLineWidth() {
        return 1f;
    }

    public String getLineStyle() {
        return "";
    }

    /** The group of the view's shapes the item's shapes go in. */
    protected String getGroupFor(String viewName) {
        return viewName == null ? "" : viewName;
    }

    /** Adds the item's shapes to the view's scene. */
    public void render3D(BranchGroup group, Constraint view, SceneView scene) {
    }

    /** {@link #render3D}. */
    public void addToScene(BranchGroup group, Constraint view, SceneCapabilities capabilities) {
    }

    /** Adds what the item shows besides its body (its label) to the scene. */
    protected void addDecorations(BranchGroup group, Constraint view) {
    }

    /** Adds the inner and outer curves of the item to the scene, as closed outlines. */
    protected void addCurveGeometry(BranchGroup group, List<Point3f> inner, List<Point3f> outer, List<Point3f> extra,
            Constraint view, boolean ends, boolean pickable, boolean antialiased, boolean closed, boolean highlighted, String style,
            boolean outline, float width, String lineStyle, int mode, Color color, int index) {
        if (inner != null)
            ResultParser.addOutline(group, inner, color, style, closed, pickable, width, antialiased, view, isSelected(), highlighted, lineStyle);
        if (outer != null)
            ResultParser.addOutline(group, outer, color, style, closed, pickable, width, antialiased, view, isSelected(), highlighted, lineStyle);
    }

    /** Adds the item's base and mesh outlines (and their points) to the scene. */
    protected void addPointShapes(BranchGroup group, List<Point3f> mesh, List<Point3f> base, Constraints frame, Constraint view,
            boolean showBase, boolean pickable, boolean antialiased, boolean closed, String lineStyle, String style, boolean outline,
            boolean selected, boolean highlighted, int drawState, Color color, int index) {
        if (showBase && base != null)
            ResultParser.addOutline(group, base, color, style, closed, pickable, 0f, antialiased, view, selected, highlighted, lineStyle);
        if (mesh != null)
            ResultParser.addOutline(group, mesh, color, style, closed, pickable, 0f, antialiased, view, selected, highlighted, lineStyle);
    }

    /** Adds the frame's x and y axes, of the size, to the scene. */
    protected void addFrameAxes(BranchGroup group, Constraint view, Constraints axes, double size, int layers, String style,
            Color color, boolean selected, boolean highlighted, String type) {
        if (axes == null)
            return;
        List<Vector32> x = List.of(axes.getOrigin(), axes.toWorld(size, 0, 0));
        List<Vector32> y = List.of(axes.getOrigin(), axes.toWorld(0, size, 0));
        ResultParser.addOutline(group, x, color, style, false, false, 0f, false, view, selected, highlighted, type);
        ResultParser.addOutline(group, y, color, style, false, false, 0f, false, view, selected, highlighted, type);
    }

    /** Draws the item's handles over the view. */
    public void drawOverlay(Constraint view, Graphics2D g) {
        drawLabel(view, g);
    }

    /** {@link #drawOverlay}. */
    public void paintOverlay(Constraint view, Graphics2D g) {
        drawOverlay(view, g);
    }

    /** Writes the item's name by its position over the view. */
    protected void drawLabel(Constraint view, Graphics2D g) {
        String label = getName();
        if (label == null || label.isEmpty() || frame == null)
            return;
        geom.DoublePoint p = view.project(getPosition());
        g.setColor(getColor());
        g.drawString(label, (float) p.x, (float) p.y);
    }

    /** The points as world points. */
    protected static List<Vector32> toVectors(List<Point3f> points) {
        List<Vector32> result = new ArrayList<>();
        if (points != null)
            for (Point3f p : points)
                result.add(new Vector32(p));
        return result;
    }

    // ---- the part as the object-check editor (MainFrame) sees it: its kind, its check state and results

    // true while the part holds check results not yet reset; false after clear()
    private boolean dirty;
    // whether the part takes part in the running check
    private boolean active = true;
    // the part's flags (bit values, as hasFlag tests them)
    private byte flags;
    // the depth of the part in its group tree, 0 for a top part (the patches' depth is their body's, see depth)
    private int treeDepth;
    // the parts below it, for a group
    protected final List<Document3> children = new ArrayList<>();

    /** The kind of the part: its template's type key. */
    public String getType() {
        return getTypeKey();
    }

    public boolean isDirty() {
        return dirty;
    }

    /** Drops the part's check results: it is no longer dirty. */
    public void clear() {
        dirty = false;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** Tells the part's listeners of the change (and later, if asked). */
    public void apply(ChangeType change, boolean later) {
        notifyChange(change, later);
    }

    /** Takes the properties as the part's values; a live update marks it dirty until it is reset. */
    public void update(PropertyBag properties, boolean live) {
        if (properties != null)
            for (Map.Entry<Object, Object> e : properties.entrySet())
                setValue(String.valueOf(e.getKey()), e.getValue(), false);
        if (live)
            dirty = true;
    }

    public boolean hasFlag(byte flag) {
        return (flags & flag) != 0;
    }

    public void setFlag(byte flag, boolean on) {
        flags = (byte) (on ? flags | flag : flags & ~flag);
    }

    public int getDepth() {
        return treeDepth;
    }

    public void setDepth(int depth) {
        this.treeDepth = depth;
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public List<Document3> getChildren() {
        return children;
    }

    /** The box of the part's bounds, the surface an isolation shows; null for a part without bounds. */
    public SurfaceBuilder getSurface() {
        return SurfaceBuilder.build(getBounds(), geometry());
    }
}
