/*
 * Models a placed 3D curve object whose position and orientation live in a Constraints frame, with
 * an optional source frame it can be loaded from. Edits, drags, surface snapping, source loading
 * and both read paths finish by calling rebuildGeometry, which resamples the inner and outer point
 * lists through CurveSampler and moves the end sphere to the frame centre. The start sphere is
 * built in onInit at the anchor. Rendering, bounds, distance, snapping and picking work through
 * whichever of the two SphereItem members exist. Keys and labels come from a static string table
 * that is filled when the class loads.
 */
package unnamed;

import geom.Color3f2;
import geom.DoublePoint;
import geom.Matrix4;
import geom.Matrix42;
import geom.Point3f;
import geom.Positionable;
import geom.Vector3;
import geom.Vector32;
import geom.Vector3f;

import Registry2.Annotation;
import Registry2.NotNull;

import app.image.ImageType;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;

/**
 * The fields frame, sourceFrame, template, revision, anchorPoints and frameReady are used here but
 * not declared, so they come from Document3 or one of its ancestors.
 */
public class CurveObject extends Document3 {
    /**
     * Returned by getTypeId as this object's type identity.
     */
    public static final int TYPE_ID = 3503;
    /**
     * The same value, 32, is what rebuildGeometry passes to CurveSampler.sample as its sample
     * count.
     */
    public static final int SAMPLE_COUNT = 32;
    /**
     * Equals the step that rebuildGeometry passes to CurveSampler.sample and the radius given to
     * both spheres.
     */
    public static final double STEP_FINE = 0.05;
    public static final double STEP_MEDIUM = 0.03;
    public static final double STEP_COARSE = 0.08;

    /**
     * Sampled from sourceFrame in rebuildGeometry and replaced there by a fixed-size Arrays.asList
     * list, not changed in place.
     */
    private List<Point3f> outerPoints;
    /**
     * Sampled from frame in rebuildGeometry; reset sets it to null, so getInnerPoints can return
     * null until the next rebuild.
     */
    private List<Point3f> innerPoints;
    /**
     * Built only in onInit, and only when a template and an owner exist; every method that uses it
     * checks for null first.
     */
    private SphereItem startSegment;
    /**
     * Created on the first rebuildGeometry that has a frame, reused after that and kept on the
     * frame centre; reset clears it.
     */
    private SphereItem endSegment;

    /**
     * Volatile, so a thread that sees the array also sees it fully filled. Two threads racing on
     * the first call may each build a map, but both maps hold the same values.
     */
    private static volatile int[] directionIndexMap;

    /**
     * Used before parseLines or readState fill the frame; both point lists start empty and
     * revision starts at 1.
     */
    public CurveObject() {
        this.outerPoints = new ArrayList<>();
        this.innerPoints = new ArrayList<>();
        this.revision = 1;
    }

    /**
     * Hands the registry and init block to the superclass; the local state starts the same way as
     * in the no-argument constructor.
     */
    public CurveObject(DialogRegistry registryContext, Frame2 initBlock) {
        super(registryContext, initBlock);
        this.outerPoints = new ArrayList<>();
        this.innerPoints = new ArrayList<>();
        this.revision = 1;
    }

    // --- Identity ---

    @Override
    public int getTypeId() { return TYPE_ID; }

    @Override
    @Annotation
    public String getLabelKey() {
        return strings[32];
    }

    @Override
    @Annotation
    public String getDescription() {
        return Messages.format(strings[50], new Object[0]);
    }

    @Override
    public String getName() {
        return getDisplayName();
    }

    /**
     * Picks one of three texts from the y component of the direction: above 0.9999, below -0.9999,
     * or anything between. For example y = 0.99995 gives strings[2] and y = 0.5 gives strings[40];
     * a null direction gives an empty string.
     */
    @Override
    public String getStatusText() {
        Vector3 v = getDirection();
        if (v == null) return "";
        if (v.y > 0.9999) return strings[2];
        if (v.y < -0.9999) return strings[31];
        return strings[40];
    }

    // --- Properties ---

    @Override
    public PropertyBag addProperties(String fileType, PropertyBag props) {
        // Assumes super.addProperties put a TerrainPatch under strings[13]; the cast and every
        // setter below depend on that entry being there.
        PropertyBag data = super.addProperties(fileType, props);
        TerrainPatch patch = (TerrainPatch) data.get(strings[13]);
        patch.setLowerLimit(QuickConfig.lowerLimit);
        patch.setUpperLimit(QuickConfig.upperLimit);
        patch.setMinimum(QuickConfig.minimum);
        patch.setMaximum(QuickConfig.maximum);
        patch.offset = 0.0;
        patch.automatic = false;
        patch.recommended = true;
        patch.precision = 3;
        patch.imageType = ImageType.STANDARD;
        // The config value is used only when this object supports performance mode; otherwise the
        // flag is forced to false.
        patch.performanceFlag = supportsPerformanceMode() ? QuickConfig.performanceMode : false;
        patch.recording = QuickConfig.recordDefault;
        patch.displayOption = QuickConfig.displayDefault;
        patch.resizable = QuickConfig.resizableDefault;
        return data;
    }

    // --- Init ---

    @Override
    public void onInit(Details docRef) {
        // The superclass runs first. Without a template, both the caption default and the start
        // sphere are skipped.
        super.onInit(docRef);
        if (template == null) return;
        String caption = (String) template.get(strings[56]);
        // The template caption only fills an empty or null caption, so a caption that is already
        // set is kept.
        if (getCaption() == null || getCaption().isEmpty()) {
            setCaption(caption, false);
        }
        // Without an owner the start sphere is not rebuilt, so it stays whatever it was before,
        // possibly null.
        if (getOwner() == null) return;
        // Uses the same radius 0.05 and size 0.5f as the end sphere, but it is centred on the
        // anchor rather than the frame centre.
        this.startSegment = new SphereItem(null, getTransform());
        this.startSegment.setRadius(0.05, false);
        this.startSegment.setCenter(getAnchor(), false);
        this.startSegment.setSize(0.5f, false);
        this.startSegment.rebuildNode();
    }

    @Override
    public PropertyBag createDefaultData() {
        PropertyBag data = new PropertyBag();
        fillData(data, -1, getName(), sourceFrame,
                sizeX, sizeY, frame, getTransform());
        return data;
    }

    // --- Editing ---

    @Override
    public boolean applyEdit(TransformHandle drag, Constraint camera, UiEvent pick,
                             int mode, int shiftMode, Vector32 depthRef, boolean recorded, Document2 overlay) {
        // Needs both a frame and a drag handle that carries a point bag; without either nothing
        // moves and false is returned.
        if (frame == null) return false;
        PropertyBag data = drag != null ? drag.getPoints() : null;
        if (data == null) return false;
        // With a camera target the reference plane comes from computeTransform. Otherwise it is
        // read from the drag bag under strings[49], the same key applyDrag reads.
        OrientationHelper orientation = new OrientationHelper(camera);
        Constraints reference = null;
        if (orientation.hasTarget()) {
            reference = orientation.computeTransform(this);
        } else {
            reference = (Constraints) data.get(strings[49]);
        }
        // On the first call of a drag, a Constraints built from the current frame is stored in the
        // bag, so later calls in that drag measure from the same reference.
        if (reference == null) {
            reference = new Constraints(this.frame);
            data.put(strings[49], reference);
        }
        // Builds two camera rays from the mode pair and the press point, then hits each ray
        // against the plane through the reference origin with the reference normal.
        ProjectedBounds projection = new ProjectedBounds(camera, new DoublePoint(mode, shiftMode), new DoublePoint(pick.pressX, pick.pressY), getLocation());
        Vector32 second = projection.getSecondCombined();
        Vector32 first = projection.getFirstCombined();
        Vector32 p = VectorMath.intersectPlane(reference.getOrigin(), reference.getNormal(), first, projection.firstDirection);
        // If either ray gives no plane hit, the method returns false before the frame is touched.
        if (p == null) return false;
        Vector32 pWorld = VectorMath.intersectPlane(reference.getOrigin(), reference.getNormal(), second, projection.secondDirection);
        if (pWorld == null) return false;
        // The move is the second hit minus the first, added to the reference origin and not to the
        // current origin, so repeated calls do not pile up. For example, reference (1,0,0), first
        // hit (2,0,0) and second hit (2,3,0) give an offset of (0,3,0) and a new origin of
        // (1,3,0).
        Vector3 pWorldDir = VectorMath.subtract(pWorld, p);
        this.frame.setOrigin((Tuple3d) VectorMath.add(reference.getOrigin(), pWorldDir));
        // Once both hits exist, moved is true, so change notification, invalidation and the
        // geometry rebuild always follow.
        boolean moved = true;
        if (moved) {
            fireChanged();
            invalidate();
            rebuildGeometry();
        }
        return moved;
    }

    // --- Geometry ---

    @Override
    public void rebuildGeometry() {
        // Stops after super when there is no source frame, which leaves both point lists as they
        // were; with no frame it stops after the outer list is resampled.
        super.rebuildGeometry();
        if (this.sourceFrame == null) return;
        this.outerPoints = Arrays.asList(CurveSampler.sample(this.sourceFrame, 0.05, 32));
        if (this.frame == null) return;
        // The frame centre becomes the only anchor point, and frameReady is set before the inner
        // samples are taken.
        this.anchorPoints = new ArrayList<>();
        this.anchorPoints.add(this.frame.getCenter());
        this.frameReady = true;
        this.innerPoints = Arrays.asList(CurveSampler.sample(this.frame, 0.05, 32));
        // Created once and then reused; each rebuild resets its radius, centre and size and then
        // calls rebuildNode.
        if (this.endSegment == null) {
            this.endSegment = new SphereItem(null, getTransform());
        }
        this.endSegment.setRadius(0.05, false);
        this.endSegment.setCenter((Positionable) this.frame.getCenter(), false);
        this.endSegment.setSize(0.5f, false);
        this.endSegment.rebuildNode();
        // The radius is 1.1 times the larger size; for example sizeX 2 and sizeY 3 give 3.3f.
        // updateBounds runs after it is set.
        this.boundingRadius = 1.1f * (float) Math.max(sizeX, sizeY);
        updateBounds();
    }

    @Override
    public List<Point3f> getInnerPoints() { return this.innerPoints; }

    @Override
    public List<Point3f> getOuterPoints() { return this.outerPoints; }

    // --- Rendering ---

    @Override
    public void render3D(BranchGroup group, Constraint camera, SceneView app) {
        // With a camera target the sampled curve is drawn. When markers are active it adds
        // decorations and returns; otherwise it also draws the spheres below.
        Color color = getColor();
        Marker[] markers = MarkerRegistry.getActive();
        boolean highlighted = isHighlighted();
        int mode = getRenderMode(true);
        updateViewState(camera.getViewState());
        OrientationHelper orientation = new OrientationHelper(camera);
        if (orientation.hasTarget()) {
            addCurveGeometry(group, this.innerPoints, this.outerPoints, null, camera, QuickConfig.showEndpoints, false, false, true, highlighted, "", true, getLineWidth(), getLineStyle(), mode, color, -1);
            if (markers != null) {
                addDecorations(group, camera);
                return;
            }
        }
        // The style key depends on the render mode: mode 1 picks one key, mode 0 another, and any
        // other mode the third.
        String key = mode == 1 ? strings[35] : mode == 0 ? strings[24] : strings[4];
        Color3f2 c = Constraint.findStyleColor(SelectionState.UNSELECTED, key, null, camera);
        // The looked-up style colour wins; the object colour is used only when no style colour is
        // found.
        Color lineColor = c != null ? AppearanceStyles.lookupColor(c) : getColor();
        // The start sphere is drawn only when endpoints are shown, while the end sphere is drawn
        // every time and recoloured to the line colour first.
        if (QuickConfig.showEndpoints && this.startSegment != null) {
            ShapeNode node = this.startSegment.render(camera, this).node;
            if (node != null) {
                group.addChild(node);
            }
        }
        if (this.endSegment != null) {
            this.endSegment.setColor(lineColor, false, false);
            this.endSegment.setSize(0.5f, false);
            ShapeNode node = this.endSegment.render(camera, this).node;
            if (node != null) {
                group.addChild(node);
            }
        }
        addDecorations(group, camera);
    }

    @Override
    public void drawOverlay(Constraint camera, Graphics2D g2d) {
        // Unselected, the handle is white with a dark gray border. Selected, it is filled with the
        // object colour and outlined in the selected-vertex colour.
        TransformHandle handle = TransformHandle.getInstance();
        Color startColor = Constraint.resolveColor(SelectionState.SELECTED_VERTEX, "", getColor(), null, camera);
        Color borderColor = Color.DARK_GRAY;
        Constraint.resolveColor(SelectionState.UNSELECTED, "", getColor(), null, camera);
        OrientationHelper orientation = new OrientationHelper(camera);
        boolean selected = isSelectedIn(camera.getViewState(), false, true);
        orientation.hasTarget();
        Color iconColor = borderColor;
        Color fillColor = Color.WHITE;
        if (selected) {
            fillColor = getColor();
            iconColor = startColor;
        }
        // The handle is skipped while the shared TransformHandle is selected; it is 12 pixels in
        // size mode 0 and 6 in any other mode.
        if (!handle.selected) {
            int trigger = getSizeMode() == 0 ? 12 : 6;
            IconFactory.drawHandle(getPosition(), trigger, camera, g2d, fillColor, iconColor, true, true, AppearanceStyles.HOVERED_COMPOSITE);
        }
        // The label is drawn whether or not the handle is.
        drawLabel(camera, g2d);
    }

    // --- Persistence ---

    @Override
    public List<String> getInfoLines() {
        // Adds one line holding the serialized frame after a strings[39] prefix, only when a frame
        // exists.
        List<String> list = super.getInfoLines();
        if (this.frame != null) {
            list.add(new StringBuilder(strings[39]).append(this.frame.serialize()).toString());
        }
        return list;
    }

    @Override
    public void parseLines(List<String> lines, PointFormatter formatter) {
        Marker[] markers = MarkerRegistry.getActive();
        super.parseLines(lines, formatter);
        // The superclass parses first. Each line is then split on strings[19], and a value is
        // taken only when the split gives exactly two parts.
        Iterator<String> iterator = lines.iterator();
        // Without active markers the first line is read before any hasNext() check.
        boolean checkNext = markers != null;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            String str = iterator.next();
            String[] split = str.split(strings[19]);
            String key = split[0];
            String val = "";
            if (split.length == 2) {
                val = split[1];
                if (markers == null) {
                    val = "";
                }
            }
            // The hash is compared first and equals guards against collisions. Only the
            // strings[36] key is handled, unknown keys are ignored, and each matching line
            // replaces the frame, so the last one wins.
            switch (key.hashCode()) {
                case 1513131974:
                    if (!key.equals(strings[36])) break;
                    this.frame = new Constraints();
                    this.frame.deserialize(val.trim());
                    break;
            }
        }
        // Runs the same onInit, rebuildGeometry and refresh sequence as readState so the spheres
        // and samples match the parsed frame.
        onInit(null);
        rebuildGeometry();
        refresh();
    }

    // --- Geometry & Queries ---

    @Override
    public double distanceTo(double x, double y, double z) {
        // Compares absolute values but returns the signed distance of the nearer sphere. For
        // example, start -0.2 and end 0.5 return -0.2; with no spheres the result is positive
        // infinity.
        double nearest = Double.POSITIVE_INFINITY;
        if (this.startSegment != null) {
            double distance = this.startSegment.distanceTo(x, y, z);
            if (Math.abs(distance) < Math.abs(nearest)) {
                nearest = distance;
            }
        }
        if (this.endSegment != null) {
            double distance = this.endSegment.distanceTo(x, y, z);
            if (Math.abs(distance) < Math.abs(nearest)) {
                nearest = distance;
            }
        }
        return nearest;
    }

    @Override
    public BoundingBox getBounds() {
        // The union of whichever sphere bounds are valid; with neither sphere the fresh, empty box
        // is returned.
        BoundingBox bounds = new BoundingBox();
        if (this.startSegment != null) {
            BoundingBox segmentBounds = this.startSegment.getBounds();
            if (BoundingBox.isValid(segmentBounds)) {
                bounds.include(segmentBounds);
            }
        }
        if (this.endSegment != null) {
            BoundingBox segmentBounds = this.endSegment.getBounds();
            if (BoundingBox.isValid(segmentBounds)) {
                bounds.include(segmentBounds);
            }
        }
        return bounds;
    }

    @Override
    public List<Vector32> getSnapPoints(Vector32 point) {
        // The end sphere is used first, the start sphere only when there is no end sphere, and
        // null when neither exists.
        if (this.endSegment != null) {
            return this.endSegment.getSnapPoints(point);
        }
        if (this.startSegment != null) {
            return this.startSegment.getSnapPoints(point);
        }
        return null;
    }

    @Override
    public int getDisplayPriority() {
        // Checks seven requirement keys in a fixed order and returns the first result that is not
        // 1; it returns 1 only when every check gives 1.
        int dp = checkRequirement(KeyBuilder.qualify(strings[47]));
        if (dp != 1) return dp;
        dp = checkRequirement(KeyBuilder.qualify(strings[51]));
        if (dp != 1) return dp;
        dp = checkRequirement(KeyBuilder.qualify(strings[37]));
        if (dp != 1) return dp;
        dp = checkRequirement(KeyBuilder.qualify(strings[16]));
        if (dp != 1) return dp;
        dp = checkRequirement(KeyBuilder.qualify(strings[23]));
        if (dp != 1) return dp;
        dp = checkRequirement(KeyBuilder.qualify(strings[5]));
        if (dp != 1) return dp;
        dp = checkRequirement(KeyBuilder.qualify(strings[28]));
        if (dp != 1) return dp;
        return 1;
    }

    @Override
    public boolean loadFromSource() {
        // Uses the resolved source frame when a template exists and the stored source frame
        // otherwise; the new frame is built from it with new Constraints.
        Constraints base = template != null ? resolveSourceFrame() : this.sourceFrame;
        if (base == null) return false;
        this.frame = new Constraints(base);
        this.frameReady = true;
        rebuildGeometry();
        // After the rebuild, savedRevision is set to the current revision before the object is
        // marked changed.
        this.savedRevision = this.revision;
        setChanged(true);
        return true;
    }

    @Override
    public int hitTest(int screenX, int screenY, Constraint camera, Vector32 offset, double precision) {
        // Projects the frame origin through the object transform and reports index 0 when the
        // screen point falls within precision, shown by a finite distance, and -1 otherwise.
        if (this.frame == null || getTransform() == null) return -1;
        Vector32 center = new Vector32(this.frame.getOrigin());
        getTransform().applyTo(center, false);
        double distance = ScreenProjection.distanceToPoint(screenX, screenY,
                center.x, center.y, center.z,
                camera, precision);
        return distance != Double.POSITIVE_INFINITY ? 0 : -1;
    }

    @Override
    public PropertyBag copyData() {
        PropertyBag data = super.copyData();
        // Stores a Constraints built from the frame under strings[44], next to whatever
        // super.copyData put in.
        data.put(strings[44], new Constraints(this.frame));
        return data;
    }

    @Override
    public void applyDrag(DragSession entry, Matrix4 m) {
        // Returns silently when the matrix, session, frame or the reference stored under
        // strings[49] is missing, or when the session has no target after update.
        if (m == null || entry == null) return;
        if (this.frame == null) return;
        Constraints reference = (Constraints) entry.get(strings[49]);
        if (reference == null) return;
        entry.update();
        if (entry.getTarget() == null) return;
        // The new origin is the stored reference origin run through m, so m must be the whole
        // transform since the drag began. Notification comes after the rebuild here.
        this.frame.setOrigin((Tuple3d) CoordinateConverter.transform(reference.getOrigin(), m));
        invalidate();
        rebuildGeometry();
        fireChanged();
    }

    @Override
    public boolean hasSource() {
        return this.sourceFrame != null;
    }

    @Override
    public Constraints getSourceFrame() {
        return this.sourceFrame;
    }

    // --- Serialization ---

    @Override
    public void writeState(@NotNull SaveContext context) {
        // Writes a presence flag and then the frame matrix only when the flag is true; readState
        // reads them back in that order. Any exception is logged and swallowed, so the caller is
        // not told.
        super.writeState(context);
        try {
            DataOutputStream os = context.getOutput();
            boolean hasG = this.frame != null;
            os.writeBoolean(hasG);
            if (hasG) {
                Euler.write(this.frame.getMatrix(), os);
            }
        } catch (Exception e) {
            Log.LOGGER.error(Log.describe(e));
        }
    }

    @Override
    public boolean readState(DataInputStream input, String version, String verification) {
        // The superclass reads first. When the flag is false the existing frame is kept rather
        // than cleared.
        super.readState(input, version, verification);
        (version != null ? version : strings[52]).trim().toLowerCase();
        try {
            boolean g = input.readBoolean();
            if (g) {
                Matrix42 matrix = Euler.read(input, false);
                this.frame = new Constraints(matrix);
            }
            // Runs only after a successful read; if an exception is thrown, these steps are
            // skipped and false is returned.
            onInit(null);
            rebuildGeometry();
            refresh();
            return true;
        } catch (Exception e) {
            Log.LOGGER.debug(Log.describe(e));
            return false;
        }
    }

    // --- Data Export ---

    @Override
    public Point3f getStartPoint() {
        // Null when there is no frame, otherwise the frame centre in the frame's own coordinates.
        if (this.frame == null) {
            return null;
        }
        return this.frame.getCenter();
    }

    @Override
    public Map<OptionKey, String> getDetailLabels() {
        // Labels the three centre keys and the nine axis keys that getDetailValues fills.
        Map<OptionKey, String> map = super.getDetailLabels();
        map.put(CenterKey.CENTER_X, strings[1]);
        map.put(CenterKey.CENTER_Y, strings[6]);
        map.put(CenterKey.CENTER_Z, strings[17]);
        map.put(DirectionKey.DIR_X_X, strings[22]);
        map.put(DirectionKey.DIR_X_Y, strings[45]);
        map.put(DirectionKey.DIR_X_Z, strings[29]);
        map.put(DirectionKey.DIR_Y_X, strings[38]);
        map.put(DirectionKey.DIR_Y_Y, strings[30]);
        map.put(DirectionKey.DIR_Y_Z, strings[9]);
        map.put(DirectionKey.DIR_Z_X, strings[27]);
        map.put(DirectionKey.DIR_Z_Y, strings[25]);
        map.put(DirectionKey.DIR_Z_Z, strings[12]);
        return map;
    }

    @Override
    public Map<OptionKey, String> getDetailValues() {
        Map<OptionKey, String> map = super.getDetailValues();
        // The centre goes through toLocalPoint and each axis through toLocalVector, so the twelve
        // exported numbers are in the object's local space. Without a frame only the superclass
        // entries are returned.
        if (this.frame != null) {
            Point3f pCenter = this.frame.getCenter();
            Vector32 pCenterLocal = getTransform().toLocalPoint(pCenter, true);
            Vector3f pDirX = this.frame.getXAxis();
            Vector3f pDirY = this.frame.getYAxis();
            Vector3f pDirZ = this.frame.getZAxis();
            Vector3 pDirXLocal = getTransform().toLocalVector(pDirX, true);
            Vector3 pDirYLocal = getTransform().toLocalVector(pDirY, true);
            Vector3 pDirZLocal = getTransform().toLocalVector(pDirZ, true);
            ExportUtils.putFormatted(CenterKey.CENTER_X, pCenterLocal.x, map);
            ExportUtils.putFormatted(CenterKey.CENTER_Y, pCenterLocal.y, map);
            ExportUtils.putFormatted(CenterKey.CENTER_Z, pCenterLocal.z, map);
            ExportUtils.putFormatted(DirectionKey.DIR_X_X, pDirXLocal.x, map);
            ExportUtils.putFormatted(DirectionKey.DIR_X_Y, pDirXLocal.y, map);
            ExportUtils.putFormatted(DirectionKey.DIR_X_Z, pDirXLocal.z, map);
            ExportUtils.putFormatted(DirectionKey.DIR_Y_X, pDirYLocal.x, map);
            ExportUtils.putFormatted(DirectionKey.DIR_Y_Y, pDirYLocal.y, map);
            ExportUtils.putFormatted(DirectionKey.DIR_Y_Z, pDirYLocal.z, map);
            ExportUtils.putFormatted(DirectionKey.DIR_Z_X, pDirZLocal.x, map);
            ExportUtils.putFormatted(DirectionKey.DIR_Z_Y, pDirZLocal.y, map);
            ExportUtils.putFormatted(DirectionKey.DIR_Z_Z, pDirZLocal.z, map);
        }
        return map;
    }

    // --- Geometry Ops ---

    @Override
    public boolean tryMergeEnds() {
        // Only acts with snapping enabled and a frame. It searches around the frame origin with a
        // 0.1 range and accepts a hit only if it has a normal and lies closer than 0.01.
        if (!isSnappingEnabled()) return false;
        if (this.frame == null) return false;
        boolean merged = false;
        Intersection intersection = Intersection.find(this.frame.getOrigin(), getTransform(), 0.1, AppEnvironment.getScene(), 2, null, false, 0, true, true);
        if (intersection != null && intersection.normal != null && intersection.distance < 0.01) {
            // The frame is turned to the surface normal, and then its origin is moved along its
            // own z by the hit point's height. For example, a height of 0.004 moves the origin to
            // localToWorld(0, 0, 0.004).
            this.frame = this.frame.alignedTo(this.frame.getOrigin(), intersection.normal);
            double norm = this.frame.heightOf(intersection.point);
            this.frame.setOrigin((Tuple3d) this.frame.localToWorld(0.0, 0.0, norm));
            merged = true;
        }
        if (!merged) return false;
        invalidate();
        rebuildGeometry();
        return true;
    }

    // --- Attributes ---

    @Override
    public Stream<OptionKey> getAttributeKeys() {
        // Adds every CurveOptionKey after the superclass keys.
        return Stream.concat(super.getAttributeKeys(), Stream.of(CurveOptionKey.values()));
    }

    @Override
    public Object getAttribute(final OptionKey attr) {
        // Attributes that are not a DirectionKey go to the superclass; a DirectionKey is
        // dispatched through getDirectionMap.
        DirectionKey select = attr.asType(DirectionKey.class);
        if (select == null) return super.getAttribute(attr);
        switch (getDirectionMap()[select.ordinal()]) {
            default: {
                Log.LOGGER.error(
                    new StringBuilder(strings[41])
                    .append(getClass().getSimpleName())
                    .append(strings[48])
                    .append(attr)
                    .append("")
                    .toString()
                );
                return null;
            }
        }
    }

    @Override
    public boolean setAttribute(final OptionKey attr, Object value, boolean recorded) {
        // Attributes that are not a DirectionKey are handed to the superclass with the same
        // recorded flag.
        DirectionKey select = attr.asType(DirectionKey.class);
        if (select == null) {
            return super.setAttribute(attr, value, recorded);
        }
        switch (getDirectionMap()[select.ordinal()]) {
            default: {
                Log.LOGGER.error(
                    new StringBuilder(strings[7])
                    .append(getClass().getSimpleName())
                    .append(strings[33])
                    .append(attr)
                    .append("")
                    .toString()
                );
                return false;
            }
        }
    }

    @Override
    public List<Pair<String, String>> getProperties(String ownerType) {
        // Builds an ordered list: the type label, two option values with an empty string for a
        // missing one, the detail label and value texts, then seven formatted values.
        List<Pair<String, String>> items = new ArrayList<>();
        Marker[] markers = MarkerRegistry.getActive();
        items.add(new Pair<>(strings[42], getTypeLabel()));
        List<String> bKeys = new ArrayList<>();
        bKeys.add(strings[14]);
        bKeys.add(strings[8]);
        for (String bkey : bKeys) {
            String bVal = getOption(bkey);
            items.add(new Pair<>(bkey, bVal != null ? bVal : ""));
        }
        items.add(new Pair<>(strings[20], getDetailLabelsText()));
        items.add(new Pair<>(strings[3], getDetailValuesText()));
        items.add(new Pair<>(strings[57], formatValue(strings[18])));
        items.add(new Pair<>(strings[55], formatValue(strings[0])));
        items.add(new Pair<>(strings[15], formatValue(strings[43])));
        items.add(new Pair<>(strings[11], formatValue(strings[54])));
        items.add(new Pair<>(strings[10], formatValue(strings[21])));
        items.add(new Pair<>(strings[46], formatValue(strings[34])));
        items.add(new Pair<>(strings[53], formatValue(strings[26])));
        return items;
    }

    // --- Hit Testing ---

    @Override
    public Hit pickNearest(Vector32 origin, Vector3 direction) {
        // Keeps the hit nearest to the ray origin; on a tie the start sphere's hit stays because
        // the comparison is strict.
        if (!isPickable()) return null;
        Hit closest = null;
        if (this.startSegment != null) {
            Hit hit = this.startSegment.pickNearest(origin, direction);
            if (hit != null && (closest == null || VectorMath.distance(origin, hit.getPoint()) < VectorMath.distance(origin, closest.getPoint()))) {
                closest = hit;
            }
        }
        if (this.endSegment != null) {
            Hit hit = this.endSegment.pickNearest(origin, direction);
            if (hit != null && (closest == null || VectorMath.distance(origin, hit.getPoint()) < VectorMath.distance(origin, closest.getPoint()))) {
                closest = hit;
            }
        }
        return closest;
    }

    @Override
    public void reset(boolean full) {
        // Clears the end sphere, inner points and frame before the superclass reset; the start
        // sphere and outer points are left as they are.
        this.endSegment = null;
        this.innerPoints = null;
        this.frame = null;
        super.reset(full);
    }

    // --- Internal ---

    // Lazily builds the ordinal lookup for DirectionKey.
    static int[] getDirectionMap() {
        // Maps each DirectionKey ordinal to 1 through 9 in the order DIR_X_X to DIR_Z_Z, so
        // DIR_Y_X gives 4. A constant that is missing at run time throws NoSuchFieldError, is
        // skipped, and keeps 0.
        int[] cached = directionIndexMap;
        if (cached != null) {
            return cached;
        }
        int[] map = new int[DirectionKey.values().length];
        try {
            map[DirectionKey.DIR_X_X.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[DirectionKey.DIR_X_Y.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[DirectionKey.DIR_X_Z.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[DirectionKey.DIR_Y_X.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[DirectionKey.DIR_Y_Y.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[DirectionKey.DIR_Y_Z.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[DirectionKey.DIR_Z_X.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[DirectionKey.DIR_Z_Y.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[DirectionKey.DIR_Z_Z.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        // The field is set only after every entry is filled.
        directionIndexMap = map;
        return map;
    }

    private static final String[] strings;

    // Decodes the string table: two encoded blocks, each made of length-prefixed chunks.
    static {
        // Holds 58 entries, filled in chunk order across both blocks; count is the next free slot.
        String[] decoded = new String[58];
        int count = 0;
        String encoded = "7s/\002_\003\\?p$\023H5\010\035x/\023_\"\025\006\011\030|\"\016C \025+m\006\010|-\022H4\013=h3\021H\027Z7s5\024\010;e1\010_3P:\010\035x/\023_\"\025\007\030\035|/\011B3\025-x5GL3A,t#\022Y\"\0251{a\0103|5\002_.T2\010\007= \037D4\025\004\005\032x1\023E\006\022x/\000Y/\010\020r3\012L+\025\004\005.|5\004E\0052|8\002_\016\021h5\002_gQ7|,\002Y\"G\007=u$\004F\"Q\010\035x/\023_\"\025\004\010:t \012H3P,\001c\006\022|#\002A4\005:x1\023E\010\006= \037D4\025\006\010?m1\025B1P:\012=h3\021H\024Z2t%\010\020r3\012L+\025\007\005?s&\013H\010\020r3\012L+\025\006\010?o\"\017D1P:\010\006= \037D4\025\004\010\007= \037D4\025\007\013\030|\"\016C \025:r6\011\014\035t3\004A\"\0258o \012H\017d=/\010\015&A*o(\005X3P~\004?o$\006\014=h3\021H\010@*q(\011H\0178o \012Hv\006i%xV\036u\000j\0103x \024X5P:\010\007= \037D4\025\006";
        int encodedLength = "7s/\002_\003\\?p$\023H5\010\035x/\023_\"\025\006\011\030|\"\016C \025+m\006\010|-\022H4\013=h3\021H\027Z7s5\024\010;e1\010_3P:\010\035x/\023_\"\025\007\030\035|/\011B3\025-x5GL3A,t#\022Y\"\0251{a\0103|5\002_.T2\010\007= \037D4\025\004\005\032x1\023E\006\022x/\000Y/\010\020r3\012L+\025\004\005.|5\004E\0052|8\002_\016\021h5\002_gQ7|,\002Y\"G\007=u$\004F\"Q\010\035x/\023_\"\025\004\010:t \012H3P,\001c\006\022|#\002A4\005:x1\023E\010\006= \037D4\025\006\010?m1\025B1P:\012=h3\021H\024Z2t%\010\020r3\012L+\025\007\005?s&\013H\010\020r3\012L+\025\006\010?o\"\017D1P:\010\006= \037D4\025\004\010\007= \037D4\025\007\013\030|\"\016C \025:r6\011\014\035t3\004A\"\0258o \012H\017d=/\010\015&A*o(\005X3P~\004?o$\006\014=h3\021H\010@*q(\011H\0178o \012Hv\006i%xV\036u\000j\0103x \024X5P:\010\007= \037D4\025\006".length();
        // The first chunk is 13 characters long. Each later chunk's length is the character just
        // after the previous chunk, and the increment at the top of the loop skips that length
        // character.
        char chunkLength = '\r';
        int position = -1;
        int key = 102;
        boolean secondBlock = false;
        while (true) {
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by index modulo 7 and is combined with the
                // block key, 102 in the first block and 50 in the second, before each character is
                // XORed.
                switch (index % 7) {
                    case 0:
                        mask = 56;
                        break;
                    case 1:
                        mask = 123;
                        break;
                    case 2:
                        mask = 39;
                        break;
                    case 3:
                        mask = 1;
                        break;
                    case 4:
                        mask = 75;
                        break;
                    case 5:
                        mask = 33;
                        break;
                    default:
                        mask = 83;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Each chunk becomes one interned entry in the table.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            // While characters remain in the block, the next chunk length is read there; once the
            // block is used up, the loop either ends after the second block or switches to it.
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "l;t^\034\"R=q,\002J!T>t\007_9gZ\036{\025\030I({]\026gAm,a\023\030g\025x wF\015vAe/5\004^0eV\015e<aV\013W\010k$pG\034a\005l;t^\034\010RitK\020`AS\004K;pR\007| fZ\033\177\004\0170i{\\Yr\025~;|Q\014g\004*\011x,sV\013v\017i,(KivZ\013p\015oisA\030~\004*>|G\0213\000*:e[\034a\004*(a\023\034r\002bip]\035\006z%tP\034w\003;g%\005K'r_\034\006f,{T\015{\016C'{V\0133\005c(xV\015v\023\007i(eG\020|\017\010N t^\034g\004x";
            encodedLength = "l;t^\034\"R=q,\002J!T>t\007_9gZ\036{\025\030I({]\026gAm,a\023\030g\025x wF\015vAe/5\004^0eV\015e<aV\013W\010k$pG\034a\005l;t^\034\010RitK\020`AS\004K;pR\007| fZ\033\177\004\0170i{\\Yr\025~;|Q\014g\004*\011x,sV\013v\017i,(KivZ\013p\015oisA\030~\004*>|G\0213\000*:e[\034a\004*(a\023\034r\002bip]\035\006z%tP\034w\003;g%\005K'r_\034\006f,{T\015{\016C'{V\0133\005c(xV\015v\023\007i(eG\020|\017\010N t^\034g\004x".length();
            // The second block starts with a chunk length of 16 and key 50, and position is reset
            // so the same loop reads it.
            chunkLength = '\u0010';
            position = -1;
            key = 50;
            secondBlock = true;
        }
        // The table is published only after both blocks have been read.
        strings = decoded;
    }
}
