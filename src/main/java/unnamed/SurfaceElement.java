/*
 * Models a surface element whose patch is either a four-point patch or a circle through three
 * points, chosen by a string property. rebuildShape builds a nominal box or cylinder shape and a
 * base outline from baseFrame and the nominal lengths. Once pointsFitted is set, updateGeometry
 * fits a frame, a mesh outline and measured lengths from the control points, and drawing, picking,
 * distance and bounds read those results. A partner element from Globals.partnerOf supplies
 * offsets, limits, combined names, notes and tags, and pair reports; isReversed decides which side
 * comes first and which property keys survive mapProperty. rebuildFromBounds seeds control points,
 * and loadFromImage scans an image and moves every point onto the fitted result.
 */
package unnamed;

import geom.Matrix4;
import geom.Point3f;
import geom.Vector3;
import geom.Vector32;
import geom.Vector3f;
import geom.DoublePoint;

import Registry2.Annotation;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import javax.imageio.ImageIO;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Most state this class uses (baseFrame, fittedFrame, controlPoints, pointsFitted, lengthU,
 * lengthV, depth) is inherited from Document3. Labels, property keys and messages are all read
 * from stringTable by index.
 */
public class SurfaceElement extends Document3 {

    /**
     * Filled by the static block just below. That block comes first in the text, so it runs before
     * defaultName and the two maps read entries from the table. Keep it above every static field
     * that indexes the table.
     */
    private static final String[] stringTable;

    static {
        // Has 145 slots. The first call returns how many strings it wrote, and the second call
        // continues filling from that index.
        String[] table = new String[145];
        // First block: its first string is 4 chars long, and every char is masked with key 91.
        int count = unpackStrings(table, 0, "\020:=\036\005'3,\010\"\012\02430\030\006n\012\004\"4\007,&9\022#e\003\02113?\010+e\003\026:=\016j{\005\02754\011!7?\027jx\001\002:\010:v=\004#xD:\010\0017?\027\031n\005\017\006+35\033\"\177\014\0017?\027\007j\020\006$5\035&\015'3,\010\"+\034C!5\030>c\012\0017?\027\011d\010\014#.\014\005$3\022>H\013\002\"5\022-\010:v=\004#xD;\011\0237(\037\"J\034\006%\010;v=\004#xD;\02037.\010$n\026C25\035'n\020\006$\012\0017?\027\014b\012\012%4\006\02395\022>x\013\005$3\022>M\015\015?/\024\010-9.\021+gD;\004\002$9\035\017Yv2\023jj\020\027$5\036?\177\001C\007 7,\010#d\012\010/32\033>cD5\004\02430\030\010;v=\004#xD:\006\000?.\037&n\013\0237(\037\"C\015\00729\022\005\01793\017/\012\005$3\022>L\026\00229\006\000?.\037&n\010;v=\004#xD9\003\0238;\012\005$3\022>G\005\00130\013!7?\027jl\005\020=9\010\005\024?8\010\"\010\007?=\021/\177\001\021\01537.\010$n\026C72\033&n\013\0017?\027\031n\005\01772\010\006\01335\033\"\177\012\0017?\027\032y\015\0163.\007\0140:\017/\177=\013\0237(\037\"E\013\021;=\020\012\0017?\027\014b\012\012%4\004\0017?\027\005\01195\022>\015\0237(\037\"X\001\0173?\010/o\013\0017?\027\036n\034\027#.\031\010-9.\021+gD:\004\00198\005\012!90\010jh\013\0268(\003Cy|\012\0017?\027\015j\027\0103(\00537(\037\"\017!7?\027jb\012\020#0\035>b\013\015\0150#.\032+h\001C&=\010)c\004-71\031\033 72\022%\177D\0213=\030j\177\014\006v5\021+l\001C05\020/+\010!7?\027j\177\005\004\005\012;=\033/\011%7?\025$lD\026&\015\005$3\022>X\021\023&0\025/y\01133.\025'n\020\006$\010\0167(\0318b\005\017\011\0233.\025'n\020\006$\010'?=\021/\177\001\021\015,&9\022#e\003C&=\010)c\007\020\"=\025$n\000\011\0017?\027\010j\020\000>\011!7?\027jx\001\002:\004\01571\031\013%7?\025$lD\0079+\022\010 32\0108nD;", 4, 91);
        // Second block starts where the first stopped. Its first string is 8 chars long and its
        // key is 8.
        unpackStrings(table, count, "|`aHm0\027e\011RdlD^*VT`\011@w`E|;C_w\016RdlDP6DEin[p7Y\016sl}Ll4VB%\177Nm;_\003\001+?\030sdaAv,\027C`{\017x,CBlmZm=\027_c/\004Rjc[\012RdlDZ7[_p}\014rdlD9,RHqz]|\005@d{Lq\013Vw`Am\033X\\jz]\007eu}F~0C\010s`a[k=\027j\003G`{\013rdlD9>^HlaH\021`d}[w=E\020uj]p5RD`}\010i%nWp+\027j\016`d}[w=E\020mjF~0C\004[laK\007RdlDM9P\015Vw`Am\025VD`}Fx4\010TlnB|,RB\013rdlD9>^^l|G\007_ujAp6P\011@d{Lq\032XT|\012rdlD9(VYk{\011RdlDI9^^q\005qkhC|\005Glk[q\012RdlD_1OYkh\007SwnLr=S\007`d}[w=E\007]l|\\p6P\014RdlDJ-G@ifJk\011@`}Ft=CUw\011RdlDU9UUi\005T`\177[q\007\177ujAp6P\012Vw`Am\033X\\j}\016Vw`Am\012RV`}Jw;R\015`d}[w=E\020aj_m0\006X`fHq,\007@d}[w=E\017\012%a@99CDwfMl,R\020\014@d{Lq\027BDifA|\015RdlDK=QUwjAz=\013rdlD9(EYhj]\012Vw`Am\032VDfg\005T`\177[q\007@d}[w=E\005glk[q\007TdbN~=S\006@jfAm+\007_ci\\|,o\013RdlDZ7VDlaH\011B`l[x6P\\`\011Rjc[Z7B^q\005Cmn_|\005QkhC|\005Tl}[`\010~j}Bx4\027j\015`d}[w=E\020rfKm0\004RjkV\004qwjN\005QkhC|\013g`cK94R^b{G\005YkkJa\030sdaAv,\027W`{\017x,CBlmZm=\027_c/\010s`a[k=\027i\005~j{Jj", 8, 8);
        stringTable = table;
    }

    /**
     * Returned by getTypeId.
     */
    public static final int typeId = 3504;
    /**
     * Scales markerSize in updateGeometry to 0.15 times the larger fitted length. For example, U =
     * 2 and V = 4 give 0.6.
     */
    private static final float sizeFactor = 0.15f;

    /**
     * Number of points that ArcBuilder.points produces for the circular base outline and the
     * circular mesh.
     */
    public static final int arcSegments = 32;

    // Property keys that are kept or renamed depending on isReversed()
    private static final String defaultName = stringTable[54];
    /**
     * mapProperty only checks whether a key is present in this map. A key found here is kept when
     * isReversed() is true and dropped otherwise.
     */
    private static final Map<String, String> keepOnFlip = new HashMap<>();
    /**
     * Maps a property key to its replacement name. mapProperty renames such keys when the element
     * is not reversed and drops them when it is.
     */
    private static final Map<String, String> renameMap;

    /**
     * Same entries that getTypeName returns for the two patch modes.
     */
    public static final String typeLabelA = stringTable[31];
    public static final String typeLabelB = stringTable[130];

    /**
     * Nominal outline in baseFrame, replaced by each rebuildShape. It is a rectangle of corners,
     * or arcSegments points on a circle.
     */
    private List<Point3f> basePoints = new ArrayList<>();
    /**
     * Outline derived from the fitted control points. It is null after updateGeometry until a fit
     * succeeds, so readers must check for null.
     */
    private List<Point3f> meshPoints = new ArrayList<>();

    /**
     * Nominal surface built together with basePoints. distanceTo falls back to it when no fitted
     * surface is available.
     */
    private Surface surface;
    /**
     * Measured from the control points in updateGeometry. getEffectiveLengthU and
     * getEffectiveLengthV return these values instead of lengthU and lengthV while pointsFitted is
     * true.
     */
    private double scaledLengthU;
    private double scaledLengthV;
    /**
     * Stays null until rebuildShape runs with a template. Drawing, bounds, distance and ray hits
     * all skip it while it is null.
     */
    private Attachment shape = null;
    /**
     * Text taken from the template. getDisplayName falls back to it when names is empty.
     */
    private String label = null;

    @Override
    public List<Point3f> getBasePoints() {
        return basePoints;
    }

    @Override
    public List<Point3f> getMeshPoints() {
        return meshPoints;
    }

    public SurfaceElement() {

    }

    /**
     * Hands both arguments to Document3. No geometry exists until rebuildShape runs.
     */
    public SurfaceElement(App2 context, Frame2 viewer) {
        super(context, viewer);
    }

    @Override
    public void initFrom(App2 context, Frame2 viewer) {
        super.initFrom(context, viewer);
    }

    /**
     * Builds the nominal shape, base outline and surface from baseFrame, lengthU, lengthV and
     * depth. It does not touch control points or the fitted frame.
     */
    @Override
    public void rebuildShape(Details details) {
        super.rebuildShape(details);
        // Without a template the method returns before shape is cleared, so the previous shape,
        // basePoints and surface stay in place.
        if (template == null) {
            return;
        }

        shape = null;
        // The world points at local (0,0,-depth) and at the origin. They become the cylinder axis
        // that runs from the frame down to the depth.
        Vector32 pickPointView = baseFrame.toWorld(0, 0, -depth);
        Vector32 downDirView = baseFrame.toWorld(0, 0, 0);

        // This choice reads property entry 137. The other methods decide the patch mode from
        // property entry 132.
        if (getProperty(stringTable[137]).equals(stringTable[0])) {
            EdgeBuilder2 cyl = new EdgeBuilder2(null, getLocation());
            shape = cyl;
            // Box centred on the frame origin in u and v, from z = -depth up to 0. For example,
            // lengthU 4, lengthV 2 and depth 1 give x -2..2, y -1..1 and z -1..0.
            cyl.setBox(baseFrame, -lengthU / 2.0, -lengthV / 2.0, -depth, lengthU / 2.0, lengthV / 2.0, 0);
            // Six flags, one for each box face in the order EdgeBuilder2 expects. The third and
            // fifth flags are false.
            cyl.setFaces(new boolean[] {true, true, false, true, false, true });
            shape.setSolid(true);

            // PlaneSurface takes the first three corners, so the rectangle must have at least
            // three points.
            basePoints = baseFrame.rectangle(0, 0, 0, lengthU, lengthV);
            surface = new PlaneSurface(basePoints.get(0), basePoints.get(1), basePoints.get(2));
        } else {
            CylinderShape cyl2 = new CylinderShape(null, getLocation());
            shape = cyl2;
            // Radius is half of lengthU. lengthV has no effect in this branch.
            cyl2.setAxis(pickPointView, downDirView, 0.5 * lengthU);
            // A fresh boolean[2] holds two false values, so the cylinder is built without caps.
            cyl2.setCaps(new boolean[2]);
            cyl2.rebuild();
            shape.setSolid(true);
            basePoints = Arrays.asList(ArcBuilder.points(baseFrame, 0.5 * lengthU, arcSegments));
            surface = new PolylineSurface(basePoints, false);
        }
        if (shape != null) {
            shape.setStyle(stringTable[99], false);
            shape.setColor(Color.YELLOW, false, false);
            shape.setName(stringTable[50]);
        }

        // The template value must be a String, or the cast throws. Because getDisplayName falls
        // back to label, once label holds non-empty text this test fails and setName is skipped
        // even when names is empty.
        String labelText = (String) template.get(stringTable[71]);
        if (getDisplayName() == null || getDisplayName().isEmpty()) {
            setName(labelText, false);
        }
        label = labelText;

    }

    /**
     * Adds the two in-plane offsets to the partner only when the partner's frame 1 and fittedFrame
     * both exist.
     */
    @Override
    public DataSheet buildProperties() {
        DataSheet properties = new DataSheet();
        fillProperties(properties, -1, getBaseTypeName(), baseFrame, lengthU, lengthV, fittedFrame, getLocation());

        Document3 otherElement = Globals.partnerOf(this);
        Constraints bodyC = (otherElement != null) ? otherElement.getFrame(1) : null;
        if (bodyC != null && fittedFrame != null) {
            // When reversed, this element's fitted origin minus the partner's frame origin is
            // expressed in this baseFrame. Otherwise, the partner origin minus this fitted origin
            // is expressed in the partner's baseFrame.
            Vector32 surfaceOrigin = isReversed() ? fittedFrame
                    .getOrigin() : bodyC.getOrigin();
            Vector32 bodyOrigin = isReversed() ? bodyC
                    .getOrigin() : fittedFrame.getOrigin();
            Constraints c = isReversed() ? baseFrame : otherElement.baseFrame;
            Vector3 dir = VectorMath.subtract(surfaceOrigin, bodyOrigin);
            Vector3 dir2 = c.toLocal(dir.x, dir.y, dir.z);
            // Taking absolute values means only the choice of frame changes the numbers. For
            // example, a local difference of (3,-4,1) gives offsets 3 and 4.
            double offSheetX = Math.abs(dir2.x);
            double offSheetY = Math.abs(dir2.y);
            properties.put(KeyBuilder.of(stringTable[128], -1, -1, false, false, false, false, false), offSheetX);
            properties.put(KeyBuilder.of(stringTable[42], -1, -1, false, false, false, false, false), offSheetY);
        }
        return properties;
    }

    /**
     * Uses the same partner difference as buildProperties but keeps its local z. The result is 0
     * when a frame, the partner, or the partner's frame 1 is missing.
     */
    @Override
    public double computeLimit() {
        if (fittedFrame == null || baseFrame == null) {
            return 0;
        }

        Document3 otherElement = Globals.partnerOf(this);
        if (otherElement == null) {
            return 0.0;
        }

        Constraints bodyC = (otherElement != null) ? otherElement.getFrame(1) : null;
        if (bodyC == null) {
            return 0;
        }

        Vector32 childPos = isReversed() ? fittedFrame.getOrigin() : bodyC.getOrigin();
        Vector32 parentPos = isReversed() ? bodyC.getOrigin() : fittedFrame.getOrigin();
        Constraints c = isReversed() ? baseFrame : otherElement.baseFrame;
        Vector3 dir = VectorMath.subtract(childPos, parentPos);

        Vector3 dir2 = c.toLocal(dir.x, dir.y, dir.z);
        double offSheetZ = Math.abs(dir2.z);
        // Scaled and then capped. For example, limitFactor 0.5, |z| = 10 and limitMax 3 give
        // min(5, 3) = 3.
        return Math.min(Globals.limitFactor * offSheetZ, Globals.limitMax);
    }

    @Override
    public boolean isSelectable(TransformHandle context, Constraint conRect) {
        if (isHidden()) {
            return false;
        }
        return true;
    }

    /**
     * Selects control points or the nearest item inside the drag rectangle, from the drag start to
     * the event position.
     */
    @Override
    public boolean trySelect(TransformHandle context, Constraint conRect, UiEvent scorpio, int startX, int startY, Vector32 mouseScreen, boolean select, Document2 root) {

        boolean exSel = false;
        ViewContext visitor = new ViewContext(conRect);
        // Point-mode views use the frame the view assigns to this element. Other views use
        // fittedFrame, which is null when no fit exists.
        Constraints bodyC = visitor.isPointMode() ? visitor.frameFor(this) : fittedFrame;

        ProjectedBounds picker = new ProjectedBounds(conRect, new DoublePoint(startX, startY), new DoublePoint(scorpio.x, scorpio.y), getLocation());

        // The second corner is passed first and the first corner second. Both selection helpers
        // receive them in this order.
        Vector32 p1 = picker.getSecondCombined();
        Vector32 p2 = picker.getFirstCombined();

        // In mode 2 only four-point patches select their points, and never additively, so circle
        // patches select nothing there. In other modes, shift extends a four-point selection, and
        // circle patches pick the nearest item.
        switch (visitor.mode) {
            case 2:
                if (getProperty(stringTable[132]).equals(stringTable[130])) {
                    exSel = selectControlPoints(context, bodyC, p1, p2, false);
                }
                break;
            default:
                if (getProperty(stringTable[132]).equals(stringTable[130])) {
                    exSel = selectControlPoints(context, bodyC, p1, p2, (context.modifiers != null && context.modifiers.shift) ? true : false);
                } else {
                    exSel = selectNearest(context, bodyC, p1, p2);
                }
                break;
        }

        // A changed selection fires the change event and then refits through updateGeometry.
        if (exSel) {
            fireChanged();
            invalidate();
            updateGeometry();
        }
        return exSel;
    }

    @Override
    public TransformMode[] getHandles(Constraint conRect) {
        return HandleSets.BASIC;
    }

    /**
     * Derives fittedFrame, meshPoints, the measured lengths and markerSize from controlPoints. It
     * needs pointsFitted to be true, four points for a four-point patch, or at least three points
     * for a circle.
     */
    @Override
    public void updateGeometry() {
        super.updateGeometry();
        // Cleared first, so every early return below leaves no fitted frame and no mesh.
        fittedFrame = null;
        meshPoints = null;

        // nothing to fit unless control points are in use
        if (controlPoints == null || !pointsFitted) {
            return;
        }

        // Generate parametric representation
        Point3f center = null;
        if (getProperty(stringTable[132]).equals(stringTable[130])) {
            // Must be correct # of points
            if (controlPoints.size() != 4) {
                return;
            }
            // U is the length of the first edge and V the length of the second, and the centre is
            // the midpoint of the p0-p2 diagonal. For example, (0,0), (4,0), (4,2), (0,2) give U =
            // 4, V = 2 and centre (2,1).
            scaledLengthU = VectorMath.distance(controlPoints.get(0), controlPoints.get(1));
            scaledLengthV = VectorMath.distance(controlPoints.get(1), controlPoints.get(2));
            center = VectorMath.midpoint(controlPoints.get(0), controlPoints.get(2));
        } else {
            // Not enough points to define surface
            if (controlPoints.size() <= 2) {
                return;
            }
            // Only the first three points define the circle, and U = V = its diameter. For
            // example, (1,0), (0,1), (-1,0) give centre (0,0) and U = V = 2.
            center = new Point3f(Circle.center(controlPoints.get(0), controlPoints.get(1), controlPoints.get(2)));
            scaledLengthU = 2.0f * VectorMath.distance(center, controlPoints.get(0));
            scaledLengthV = scaledLengthU;
        }

        // Define the fitted frame that will be used for rendering
        fittedFrame = new Constraints();
        // The normal is fitted over all control points. The u and v axes are baseFrame's x and y
        // projected onto that plane and normalised, so the orientation follows the base frame. A
        // base axis parallel to the normal projects to a zero vector.
        fittedFrame.setPosition((Tuple3f) center);
        Vector3 edgesNorm = PlaneFitter.fitNormal(controlPoints);
        Vector3 uDir = VectorMath.projectOnPlane(new Vector3(baseFrame.getXAxis()), edgesNorm, false);
        uDir.normalize();
        Vector3 vDir = VectorMath.projectOnPlane(new Vector3(baseFrame.getYAxis()), edgesNorm, false);
        vDir.normalize();
        fittedFrame.setAxes(uDir, vDir, false, false);

        if (getProperty(stringTable[132]).equals(stringTable[130])) {
            // In four-point mode the mesh is the same list object as controlPoints. In circle
            // mode, the mesh is arcSegments points at the fitted radius, because pointsFitted is
            // true at this point.
            meshPoints = controlPoints;
        } else {
            meshPoints = Arrays.asList(ArcBuilder.points(fittedFrame, getEffectiveLengthU() / 2.0, arcSegments));
        }

        // Reset surface marker dimension
        markerSize = sizeFactor * (float) Math.max(scaledLengthU, scaledLengthV);

        // Runs last so the bounds see the new mesh.
        updateBounds();
    }

    @Override
    public Attachment getShape() {
        return shape;
    }

    /**
     * Point-mode views draw only points and decorations. Other views add the base shape when it is
     * globally enabled, then the fitted outline.
     */
    @Override
    public void addToScene(BranchGroup branch, Constraint conRect, SceneCapabilities capabilities) {
        // A draw state of 1 or 0 picks one of two colour codes, and any other value picks a third.
        int shouldDraw = getDrawState(true);
        String group = getGroupFor(conRect.getViewName());

        // Point-mode views draw the point representations only
        ViewContext visitor = new ViewContext(conRect);
        if (visitor.isPointMode()) {
            addPointShapes(branch, this.getMeshPoints(), this.getBasePoints(), baseFrame, conRect, Globals.showBaseShape, false, false, true, getLineStyle(), "", true, isSelected(), getHighlight(), shouldDraw, getColorKey(), -1);
            addDecorations(branch, conRect);
            return;
        }

        String colorCode = (shouldDraw == 1) ? stringTable[47] : ((shouldDraw == 0) ? stringTable[43] : stringTable[28]);
        Color color = AppearanceStyles.toColor(Constraint.styleFor(SelectionState.UNSELECTED, colorCode, null, conRect));

        // Draw base shape when enabled globally
        if (Globals.showBaseShape && shape != null) {
            // shape.build may yield no node, so a null node is not added to the branch.
            ShapeNode bounds = shape.build(conRect, this).node;
            if (bounds != null) {
                branch.addChild(bounds);
            }
            List<Point3f> points = getBasePoints();
            ResultParser.addOutline(branch, points, color, stringTable[119], true, false, 0f, false, conRect, isSelected(), getHighlight(), group);
            // 30% of the smaller extent. For example, extents 4 and 2 give axes 0.6 long.
            double arrowSize = 0.30 * Math.min(getExtentU(), getExtentV());
            addFrameAxes(branch, conRect, baseFrame, arrowSize, 1, stringTable[14], getColorKey(), isSelected(), getHighlight(), group);
        }

        // Draw polyline representation
        if (pointsFitted && getMeshPoints() != null && getMeshPoints().size() >= 3) {
            // Reached only when the mesh has at least three points, so a failed or missing fit
            // draws no outline.
            ResultParser.addOutline(branch, this.getMeshPoints(), color, colorCode, true, false, 0f, false, conRect, isSelected(), getHighlight(), group);
        }

        addDecorations(branch, conRect);
    }

    /**
     * Draws control-point handles over the 2D view, then labels. Labels are drawn on every path
     * through the method.
     */
    @Override
    public void paintOverlay(Constraint conRect, Graphics2D g) {
        Color overlay = Constraint.colorFor(SelectionState.SELECTED_VERTEX, "", getColorKey(), null, conRect);

        final List<Vector32> extractedPoints = toVectors(controlPoints);
        // With no control points, no base frame, or a visibility level of 1 or lower, only labels
        // are painted.
        if (CollectionUtils.isEmpty(extractedPoints) || baseFrame == null || getVisibilityLevel() <= 1) {
            paintLabels(conRect, g);
            return;
        }

        ViewContext visitor = new ViewContext(conRect);
        // Handles appear only in point-mode views or while this element is selected.
        if ((visitor.isPointMode() || isSelected())) {
            for (int i = 0; i < extractedPoints.size(); i++) {
                // The selected index gets a 12-pixel marker with the highlight composite, and
                // other points get 6 pixels.
                int grabRange = i == getSelectedIndex() ? 12 : 6;
                Composite composite = (i == getSelectedIndex()) ? AppearanceStyles.HIGHLIGHT : AppearanceStyles.NORMAL;
                Vector32 point = extractedPoints.get(i);
                Axis.drawPoint(point, grabRange, conRect, g, getColorKey(), overlay, true, true, composite, false);
            }
        }
        paintLabels(conRect, g);
    }

    @Override
    public List<String> getExtraInfo() {
        List<String> extras = super.getExtraInfo();

        return extras;
    }

    /**
     * The order matters: rebuildShape first makes the nominal shape from the template,
     * updateGeometry then fits the control points, and refresh comes last.
     */
    @Override
    public void onLoaded(List<String> attrs, PointFormatter formatter) {
        super.onLoaded(attrs, formatter);
        rebuildShape(null);
        updateGeometry();
        refresh();
    }

    @Override
    public int getTypeId() {
        return typeId;
    }

    /**
     * Returns a possibly signed distance. It starts at positive infinity, so with no valid surface
     * and no shape the result is infinite.
     */
    @Override
    public double distanceTo(double x, double y, double z) {

        // In circle mode this is fittedFrame whenever pointsFitted is true, which relies on
        // updateGeometry having produced a frame.
        Constraints bodyC = pointsFitted ? fittedFrame : baseFrame;
        double zDist = Double.POSITIVE_INFINITY;

        String val = getProperty(stringTable[132]);
        if (val.equals(stringTable[130])) {
            // A fitted surface is preferred only when points are fitted and that surface exists.
            // Otherwise the nominal surface from rebuildShape is used.
            Surface sur = (pointsFitted && fittedSurface != null) ? fittedSurface : surface;
            if (sur != null && sur.isValid()) {
                zDist = sur.distance(x, y, z);
            }
        } else {
            // Distance from the point's local (x, y) to a circle centred on the frame origin with
            // radius equal to half the effective U.
            zDist = Math.abs(Circle.distance(bodyC.localX(x, y, z), bodyC.localY(x, y, z), 0.0, 0.0, getEffectiveLengthU() / 2.0));
        }

        // The shape distance wins when its magnitude is smaller, and its sign is kept. For
        // example, zDist 5 and shape distance -2 return -2.
        if (shape != null) {
            double shapeZ = shape.distanceTo(x, y, z);
            if (Math.abs(shapeZ) < Math.abs(zDist)) {
                zDist = shapeZ;
            }
        }

        return zDist;
    }

    /**
     * Union of the shape bounds and the mesh bounds. It is empty when neither exists.
     */
    @Override
    public Bounds2 createBounds() {
        Bounds2 bounds = new Bounds2();
        if (shape != null) {
            bounds.add(shape.getBounds());
        }
        if (!CollectionUtils.isEmpty(getMeshPoints())) {
            bounds.add(ListSearch.boundsOf(getMeshPoints()));
        }
        return bounds;
    }

    /**
     * Offers no snap points and returns null, not an empty list.
     */
    @Override
    public List<Vector32> snapPoints(Vector32 conRect) {
        return null;
    }

    /**
     * The first entry of names wins, then label, then "". The result is never null.
     */
    @Override
    public String getDisplayName() {
        String out = CollectionUtils.isEmpty(names) ? ((label != null) ? label : "") : names.get(0);
        return out;
    }

    /**
     * Tries seven parsed keys in a fixed order. The first result other than 1 is returned, and 1
     * is both the value that is passed over and the default.
     */
    @Override
    public int detectKind() {
        // order matters
        int value = matchKind(
                KeyBuilder.parse(SurfaceElement.stringTable[126]));
        if (value != 1) {
            return value;
        }

        value = matchKind(KeyBuilder.parse(SurfaceElement.stringTable[107]));
        if (value != 1) {
            return value;
        }

        value = matchKind(KeyBuilder.parse(SurfaceElement.stringTable[105]));
        if (value != 1) {
            return value;
        }

        value = matchKind(KeyBuilder.parse(SurfaceElement.stringTable[134]));
        if (value != 1) {
            return value;
        }

        value = matchKind(KeyBuilder.parse(SurfaceElement.stringTable[88]));
        if (value != 1) {
            return value;
        }

        value = matchKind(KeyBuilder.parse(SurfaceElement.stringTable[68]));
        if (value != 1) {
            return value;
        }

        value = matchKind(KeyBuilder.parse(SurfaceElement.stringTable[29]));
        if (value != 1) {
            return value;
        }

        return 1;
    }

    @Override
    public String getDescription() {
        String desc = super.getDescription();

        return desc;
    }

    /**
     * The first check on property 93 overrides the patch mode. After that, property 132 is
     * compared without case. null never matches, because equalsIgnoreCase(null) returns false.
     */
    @Deprecated
    @Override
    public String getTypeName() {
        String val = getProperty(stringTable[93]);
        if (val != null && stringTable[98].equalsIgnoreCase(val)) {
            return stringTable[3];
        }
        val = getProperty(stringTable[132]);
        if (stringTable[27].equalsIgnoreCase(val)) {
            return stringTable[31];
        }
        if (stringTable[130].equalsIgnoreCase(val)) {
            return stringTable[130];
        }
        return getBaseTypeName();
    }

    /**
     * With an image, exactly one of start and end returns a fresh current Date: start when
     * reversed, end otherwise. Each call creates a new Date.
     */
    @Override
    public Date getStartDate() {
        return (hasImage() && isReversed()) ? new Date() : null;
    }

    @Override
    public Date getEndDate() {
        return (hasImage() && !isReversed()) ? new Date() : null;
    }

    /**
     * Decided only by the suffix of the type path. It drives mapProperty, the order of combined
     * text, and which base frame measures partner offsets.
     */
    public boolean isReversed() {
        return getTypePath().endsWith(stringTable[45]);
    }

    /**
     * Rename-map keys are renamed when not reversed and dropped when reversed. keepOnFlip keys are
     * kept only when reversed. All other keys pass through unchanged.
     */
    @Override
    protected KeyBuilder mapProperty(KeyBuilder input) {
        if (input == null) {
            return null;
        }

        KeyBuilder outKB = null;
        boolean shouldInvert = isReversed();

        String replacement = renameMap.get(input.key);
        if (replacement != null) {
            // String.replace changes every occurrence of the key in the path. For example, key b
            // in path a.b.b becomes the replacement twice.
            if (!shouldInvert) {
                outKB = new KeyBuilder(input.path.replace(input.key, replacement));
            }

        } else {
            if (keepOnFlip.containsKey(input.key)) {
                outKB = (shouldInvert) ? input : null;
            } else {
                outKB = input;
            }
        }

        return (outKB == null) ? null : outKB;
    }

    /**
     * Joins this name and the partner name with separator entry 52. This name comes first when
     * reversed.
     */
    @Override
    public String getCombinedName() {
        Document3 otherElement = Globals.partnerOf(this);
        return joinText(getName(), (otherElement != null) ? otherElement.getName() : null, isReversed(), SurfaceElement.stringTable[52]);
    }

    /**
     * When reversed, this element's notes come first; otherwise the partner's notes come first.
     */
    @Override
    public String getCombinedNotes() {
        boolean isRev = isReversed();
        Document3 otherElement = Globals.partnerOf(this);

        String nSelected = null, nMirror = null;
        if (isRev) {
            nSelected = this.getNotes();
            nMirror = (otherElement != null) ? otherElement.getNotes() : null;
        } else {
            nSelected = (otherElement != null) ? otherElement.getNotes() : null;
            nMirror = this.getNotes();
        }
        // Both null returns null, and both exactly "" returns "". Whitespace-only notes pass these
        // checks and are then treated as blank.
        if (nSelected == null && nMirror == null) {
            return null;
        } else if ("".equals(nSelected) && "".equals(nMirror)) {
            return "";
        }

        nSelected = !CollectionUtils.isBlank(nSelected) ? nSelected : "";

        String output = nSelected;
        // The newline is added only when both sides have text. For example, A and B give A, a
        // newline, then B; null and B give B.
        if (!CollectionUtils.isBlank(nMirror)) {
            output = CollectionUtils.isBlank(output) ? nMirror : output + "\n" + nMirror;
        }
        return output;
    }

    /**
     * Same ordering as getCombinedName, but with an empty separator.
     */
    @Override
    public String getCombinedTag() {
        Document3 otherElement = Globals.partnerOf(this);
        return joinText(getTag(), (otherElement != null) ? otherElement.getTag() : null, isReversed(), "");
    }

    /**
     * isIOnTop puts text before secondary. Unlike getCombinedNotes, the separator is always added
     * once either side is non-null, so A and null with separator - give A-.
     */
    private static String joinText(String text, String secondary, boolean isIOnTop, String sep) {
        String top = null, bottom = null;
        if (isIOnTop) {
            top = text;
            bottom = secondary;
        } else {
            top = secondary;
            bottom = text;
        }
        if (top == null && bottom == null) {
            return null;
        }
        if ("".equals(top) && "".equals(bottom)) {
            return "";
        }

        top = CollectionUtils.isBlank(top) ? "" : top;
        bottom = CollectionUtils.isBlank(bottom) ? "" : bottom;
        return top + sep + bottom;
    }

    @Annotation
    @Override
    public String getKind() {
        return SurfaceElement.stringTable[84];
    }

    /**
     * Picks a message key by exact type name. Any other name maps to entry 56.
     */
    @Annotation
    @Override
    public String getLocalizedType() {
        String typeName = getTypeName();
        if (typeName.equals(SurfaceElement.stringTable[112])) {
            return Messages.get(SurfaceElement.stringTable[67]);
        } else if (typeName.equals(SurfaceElement.stringTable[31])) {
            return Messages.get(SurfaceElement.stringTable[78]);
        } else if (typeName.equals(SurfaceElement.stringTable[130])) {
            return Messages.get(SurfaceElement.stringTable[4]);
        }
        return Messages.get(SurfaceElement.stringTable[56]);
    }

    /**
     * Returns null without a base frame, before super runs. Otherwise it configures the projector
     * object that super stored under entry 76.
     */
    @Override
    public DataSheet addSaveData(String typeName, DataSheet map) {
        if (baseFrame == null) {
            return null;
        }
        DataSheet params = super.addSaveData(typeName, map);
        Projector proj = (Projector) params.get(stringTable[76]);
        proj.enabled = true;
        // Source and target are the same path: the workspace data directory joined with this
        // element's id as text.
        Path srcMo = Paths.get(WorkspaceFolder.current().getDataDirectory(), Long.toString(getId()));
        proj.sourcePath = srcMo;
        proj.format = stringTable[33];
        proj.targetPath = srcMo;

        // A frame like baseFrame with its origin moved half the depth down, to the middle of the
        // box or cylinder.
        Constraints bodyC = new Constraints(baseFrame);
        bodyC.setOrigin((Tuple3d) baseFrame.toWorld(0, 0, -0.5 * depth));
        proj.setFrame(bodyC);
        proj.setFrameLocation(bodyC, getLocation());

        proj.setNear(Globals.projectorNear);
        proj.setFar(Globals.projectorFar);
        proj.setStep(Globals.projectorStep);
        proj.setWidth(Globals.projectorWidth);

        proj.active = true;
        // Filtering is on only when this element is filtered and the global filter is enabled.
        proj.filtered = isFiltered() ? Globals.filterEnabled : false;
        proj.smooth = Globals.smoothing;
        proj.fillHoles = Globals.fillHoles;
        proj.keepOutliers = Globals.keepOutliers;

        proj.type = 2;
        return params;
    }

    /**
     * Seeds control points from the nominal size in the image frame, then refines them from the
     * image. It returns true once seeding succeeds, even if loadFromImage returns false, and the
     * seeded points then stay.
     */
    @Override
    public boolean rebuildFromBounds() {
        if (baseFrame == null) {
            return false;
        }

        Constraints xCon = getImageFrame();
        if (xCon == null) {
            return false;
        }

        // Four-point mode uses the rectangle corners, so the four-point check in updateGeometry
        // passes.
        if (getProperty(stringTable[132]).equals(stringTable[130])) {
            controlPoints = xCon.rectangle(0, 0, 0, lengthU, lengthV);
        } else {
            double r0 = 0.5 * lengthU;
            controlPoints = new ArrayList<Point3f>();
            // Three points at 0, 2π/3 and 4π/3 radians. For example, r0 = 1 gives (1,0),
            // (-0.5,0.866) and (-0.5,-0.866) in the image frame.
            controlPoints.add(new Point3f(xCon.toWorld(r0 * Math.cos(0.0), r0 * Math.sin(0.0), 0.0)));
            controlPoints.add(new Point3f(xCon.toWorld(r0 * Math.cos(2.0943951023931953), r0 * Math.sin(2.0943951023931953), 0.0)));
            controlPoints.add(new Point3f(xCon.toWorld(r0 * Math.cos(4.1887902047863905), r0 * Math.sin(4.1887902047863905), 0.0)));
        }

        // Must be set before updateGeometry, which otherwise returns early. The resulting
        // fittedFrame is what loadFromImage requires.
        pointsFitted = true;
        updateGeometry();
        // Changes the control points on success, so updateGeometry runs again afterwards.
        loadFromImage();
        updateGeometry();
        savedState = currentState;
        pointsFitted = true;
        setModified(true);

        return true;
    }

    /**
     * Requires an image, a fitted frame from updateGeometry, an image source and a readable file.
     * Any failure returns false and leaves controlPoints unchanged.
     */
    @Override
    public boolean loadFromImage() {
        if (!hasImage()) {
            return false;
        }

        if (fittedFrame == null) {
            return false;
        }

        ImageSource data = getImageSource();
        if (data == null) {
            return false;
        }
        Constraints bodyC = getImageFrame();

        BufferedImage src = null;
        String imgFile = data.path;
        if (imgFile != null) {
            try {
                src = ImageIO.read(new File(imgFile));
            } catch (IOException e) {
                Log.logger.error(stringTable[58] + imgFile);
            }
        }
        if (src == null) {
            return false;
        }
        int bw = src.getWidth();
        // Scale per pixel of the image width. For example, physicalWidth 200 and 1000 pixels give
        // 0.2.
        double mmPerPixel = data.physicalWidth / bw;

        String val = getProperty(stringTable[132]);
        List hits;
        if (val.equals(stringTable[130])) {
            // The scan window adds the margin on every side. For example, lengthU 4 and margin 0.5
            // give a width of 5.
            DoublePoint bounds = new DoublePoint(lengthU + 2 * Globals.scanMargin, lengthV + 2 * Globals.scanMargin);
            hits = SurfaceScanner.scanRectangle(src, mmPerPixel, bodyC, Globals.scanResolution, null, bounds, null);
        } else {
            // The circle mode scans a disc one margin wider than the nominal radius.
            double radius = 0.5 * lengthU + Globals.scanMargin;
            hits = SurfaceScanner.scanCircle(src, mmPerPixel, bodyC, Globals.scanResolution, null, radius, 0);
        }
        if (CollectionUtils.isEmpty(hits)) {
            return false;
        }
        Intersection avg = Intersection.fit(hits, Config3.fitTolerance, true);
        // The fit is rejected unless its residual is at most 1e-5 and it has a direction.
        if (avg.residual > 1e-05 || avg.direction == null) {
            return false;
        }

        List<Point3f> newPoints = new ArrayList<>();
        // Each point is intersected with avg.point, using avg.direction as both the plane normal
        // and the ray direction from the point. One null result discards all new points.
        for (Point3f p : controlPoints) {
            Vector32 xPos = VectorMath.intersectPlane(avg.point, avg.direction, p, avg.direction);
            if (xPos == null) {
                return false;
            }
            newPoints.add(new Point3f(xPos));
        }

        controlPoints = newPoints;
        updateGeometry();
        savedState = currentState;
        pointsFitted = true;
        setModified(true);
        invalidate();
        return true;
    }

    /**
     * Returns -1 when there are no control points. Otherwise PointPicker picks from the control
     * points within snapSize.
     */
    @Override
    public int findIndexAt(int x, int y, Constraint conRect, Vector32 worldPoint, double snapSize) {
        if (CollectionUtils.isEmpty(controlPoints)) {
            return -1;
        }

        return PointPicker.pick(x, y, toVectors(controlPoints), null, conRect, snapSize);
    }

    @Override
    public DataSheet copyDataSheet() {
        DataSheet params = super.copyDataSheet();
        // Each Point3f is copied into a new list, so later edits to controlPoints do not reach the
        // stored copy.
        List<Point3f> copiedPoints = new ArrayList<>(controlPoints.size());
        for (Point3f point : controlPoints) {
            copiedPoints.add(new Point3f(point));
        }
        params.set(stringTable[127], copiedPoints);

        ImageRef image = getImageRef();
        if (image != null) {
            params.set(stringTable[60], toImageIndex(image.getIndex()));
        }
        return params;
    }

    /**
     * Does nothing unless the matrix, params, the point list under entry 18 and a handle are all
     * present.
     */
    @Override
    public void applyParams(EditParams params, Matrix4 matrix) {
        if (matrix == null || params == null) {
            return;
        }

        @SuppressWarnings("unchecked")
        ArrayList<Point3f> newPoints = (ArrayList<Point3f>) params.get(stringTable[18]);
        if (newPoints == null) {
            return;
        }
        // An index of -1 is the default when params has no entry 141.
        int index = params.getInt(stringTable[141], -1);
        UiEvent event = params.getEvent();
        TransformHandle con = params.getHandle();
        if (con == null) {
            return;
        }
        // Refits and notifies only when PointEditor reports a change. An unconstrained event is
        // passed as true.
        if (PointEditor.apply(newPoints, matrix, index, -1, !event.constrained, null, controlPoints)) {
            invalidate();
            updateGeometry();
            fireChanged();
        }
    }

    @Override
    public boolean hasBody() {
        return (baseFrame != null);
    }

    @Override
    public Constraints getBody() {
        return baseFrame;
    }

    /**
     * After super reads its data, the geometry is rebuilt in the same order as onLoaded. An
     * exception during the rebuild is logged at debug level and returns false.
     */
    @Override
    public boolean readFrom(DataInputStream dis, String oVers, String pVers) {
        super.readFrom(dis, oVers, pVers);
        String version = (oVers != null) ? oVers : stringTable[79];
        version.trim().toLowerCase();

        try {
            rebuildShape(null);
            updateGeometry();
            refresh();
            return true;
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
            return false;
        }
    }

    /**
     * Adds the display names for the surface attributes: three centre coordinates, two lengths and
     * nine axis components.
     */
    @Override
    public Map<OptionKey, String> getAttributeNames() {
        Map<OptionKey, String> attributeMap = super.getAttributeNames();
        attributeMap.put(SurfaceAttribute.CENTER_X, stringTable[73]);
        attributeMap.put(SurfaceAttribute.CENTER_Y, stringTable[143]);
        attributeMap.put(SurfaceAttribute.CENTER_Z, stringTable[87]);

        attributeMap.put(SurfaceAttribute.LENGTH_U, stringTable[74]);
        attributeMap.put(SurfaceAttribute.LENGTH_V, stringTable[24]);

        attributeMap.put(SurfaceAttribute.DIR_X_X, stringTable[15]);
        attributeMap.put(SurfaceAttribute.DIR_X_Y, stringTable[26]);
        attributeMap.put(SurfaceAttribute.DIR_X_Z, stringTable[32]);

        attributeMap.put(SurfaceAttribute.DIR_Y_X, stringTable[13]);
        attributeMap.put(SurfaceAttribute.DIR_Y_Y, stringTable[6]);
        attributeMap.put(SurfaceAttribute.DIR_Y_Z, stringTable[91]);

        attributeMap.put(SurfaceAttribute.DIR_Z_X, stringTable[20]);
        attributeMap.put(SurfaceAttribute.DIR_Z_Y, stringTable[49]);
        attributeMap.put(SurfaceAttribute.DIR_Z_Z, stringTable[135]);
        return attributeMap;
    }

    /**
     * Adds values only when frame 1 exists. The centre and axes are converted for display through
     * the location, while the lengths are the measured values as stored.
     */
    @Override
    public Map<OptionKey, String> getAttributeValues() {
        Map<OptionKey, String> attributeMap = super.getAttributeValues();

        double cx = 0, cy = 0, cz = 0;
        double lu = 0, lv = 0;
        double dux = 0, duy = 0, duz = 0;
        double dvx = 0, dvy = 0, dvz = 0;
        double djx = 0, djy = 0, djz = 0;

        Location loc = getLocation();

        Constraints bodyC = getFrame(1);
        if (bodyC != null) {
            // Center Position
            Vector32 pos = loc.toDisplay(bodyC.getCenter(), true);
            cx = pos.x;
            cy = pos.y;
            cz = pos.z;

            lu = scaledLengthU;
            lv = scaledLengthV;

            // Direction Vectors
            Vector3f xVec = bodyC.getXAxis();
            Vector3f yVec = bodyC.getYAxis();
            Vector3f zVec = bodyC.getZAxis();
            Vector3 tmpVec = loc.toDisplayDirection(xVec, true);
            dux = tmpVec.x;
            duy = tmpVec.y;
            duz = tmpVec.z;
            tmpVec = loc.toDisplayDirection(yVec, true);
            dvx = tmpVec.x;
            dvy = tmpVec.y;
            dvz = tmpVec.z;
            tmpVec = loc.toDisplayDirection(zVec, true);
            djx = tmpVec.x;
            djy = tmpVec.y;
            djz = tmpVec.z;

            ExportUtils.put(PositionAttribute.CENTER_X, cx, attributeMap);
            ExportUtils.put(PositionAttribute.CENTER_Y, cy, attributeMap);
            ExportUtils.put(PositionAttribute.CENTER_Z, cz, attributeMap);

            ExportUtils.put(SurfaceAttribute.LENGTH_U, lu, attributeMap);
            ExportUtils.put(SurfaceAttribute.LENGTH_V, lv, attributeMap);

            ExportUtils.put(SurfaceAttribute.DIR_X_X, dux, attributeMap);
            ExportUtils.put(SurfaceAttribute.DIR_X_Y, duy, attributeMap);
            ExportUtils.put(SurfaceAttribute.DIR_X_Z, duz, attributeMap);

            ExportUtils.put(SurfaceAttribute.DIR_Y_X, dvx, attributeMap);
            ExportUtils.put(SurfaceAttribute.DIR_Y_Y, dvy, attributeMap);
            ExportUtils.put(SurfaceAttribute.DIR_Y_Z, dvz, attributeMap);

            ExportUtils.put(SurfaceAttribute.DIR_Z_X, djx, attributeMap);
            ExportUtils.put(SurfaceAttribute.DIR_Z_Y, djy, attributeMap);
            ExportUtils.put(SurfaceAttribute.DIR_Z_Z, djz, attributeMap);
        }

        return attributeMap;
    }

    @Override
    public String getOrientationLabel() {
        String label = "";
        Vector3 v = getNormal();
        if (v == null) {
            return label;
        }
        // For a unit normal, 0.9999 means within about 0.81 degrees of +y or -y. Anything else
        // gets the third label, and a null normal gets "".
        if (v.y > 0.9999) {
            label = SurfaceElement.stringTable[61];
        } else if (v.y < -0.9999) {
            label = SurfaceElement.stringTable[72];
        } else {
            label = SurfaceElement.stringTable[86];
        }
        return label;
    }

    @Override
    public Stream<OptionKey> getAttributeKeys() {
        return Stream.concat(super.getAttributeKeys(), Stream.of(SurfaceAttribute.values()));
    }

    /**
     * Surface attributes are not served here: the lookup logs an error and returns null. Other
     * keys go to super.
     */
    @Override
    public Object getAttribute(OptionKey key) {
        SurfaceAttribute mine = key.as(SurfaceAttribute.class);
        if (mine == null) {
            return super.getAttribute(key);
        }
        Log.logger.error(SurfaceElement.stringTable[142] + getClass().getSimpleName() + SurfaceElement.stringTable[118] + key + "");
        return null;
    }

    /**
     * Same split as getAttribute: surface attributes are refused with a logged error and false.
     */
    @Override
    public boolean setAttribute(OptionKey name, Object value, boolean addCommand) {
        SurfaceAttribute mine = name.as(SurfaceAttribute.class);
        if (mine == null) {
            return super.setAttribute(name, value, addCommand);
        }
        Log.logger.error(SurfaceElement.stringTable[80] + getClass().getSimpleName() + SurfaceElement.stringTable[22] + name + "");
        return false;
    }

    /**
     * Lays out the fitted mesh when there is one, and the base outline otherwise.
     */
    @Override
    public Report getLayout(boolean includeTransform, boolean svg, double mPPixel, int fontSize, double madDx, boolean areaRatioOnly, boolean forText) {
        List<Point3f> points = (this.getMeshPoints() != null) ? this.getMeshPoints() : this.getBasePoints();
        return ReportBuilder.fromPoints(points, null);
    }

    /**
     * Uses frame 0 when an image exists. Size comes from the effective lengths, and a circle uses
     * half of U as its radius.
     */
    public Report getOutlineReport() {
        Constraints bodyC = hasImage() ? getFrame(0) : getDefaultFrame();

        if (getProperty(stringTable[132]).equals(stringTable[130])) {
            return ReportBuilder.rectangle(bodyC, this.getEffectiveLengthU(), this.getEffectiveLengthV());
        }
        return ReportBuilder.circle(bodyC, this.getEffectiveLengthU() / 2.0);
    }

    /**
     * Returns null unless the partner is also a SurfaceElement. Each side prefers its fitted frame
     * over its base frame.
     */
    public Report getPairReport() {
        Document3 child = Globals.partnerOf(this);
        if (!(child instanceof SurfaceElement)) {
            return null;
        }
        SurfaceElement otherSE = (SurfaceElement) child;
        Constraints sfBodyC = new Constraints((fittedFrame != null) ? fittedFrame : baseFrame);
        Constraints bodyC = new Constraints((otherSE.fittedFrame != null) ? otherSE.fittedFrame : otherSE.baseFrame);
        // Only the Constraints built here from the partner's frame is inverted.
        bodyC.invert();
        if (getProperty(stringTable[132]).equals(stringTable[130])) {
            return ReportBuilder.rectanglePair(sfBodyC, this.getEffectiveLengthU(), this.getEffectiveLengthV(), bodyC, otherSE.getEffectiveLengthU(), otherSE.getEffectiveLengthV(), false);
        }
        return ReportBuilder.circlePair(sfBodyC, this.getEffectiveLengthU() / 2.0, bodyC, otherSE.getEffectiveLengthU() / 2.0, false);

    }

    /**
     * While pointsFitted is true this returns the measured length, which in circle mode equals the
     * diameter and the V value.
     */
    public double getEffectiveLengthU() {
        return pointsFitted ? scaledLengthU : lengthU;
    }

    public double getEffectiveLengthV() {
        return pointsFitted ? scaledLengthV : lengthV;
    }

    /**
     * The parameter shape is a String that selects the row set, and it hides the Attachment field
     * of the same name. Six rows are always added before that choice.
     */
    @Override
    public List<Pair<String, String>> getDetailRows(String shape) {
        final Document3 otherElement = Globals.partnerOf(this);

        String typeName = getTypeName();

        List<Pair<String, String>> rows = new ArrayList<>();

        rows.add(new Pair<>(SurfaceElement.stringTable[23], getCaption()));
        rows.add(new Pair<>(SurfaceElement.stringTable[132], getProperty(SurfaceElement.stringTable[132])));
        rows.add(new Pair<>(SurfaceElement.stringTable[64], getProperty(SurfaceElement.stringTable[64])));
        rows.add(new Pair<>(SurfaceElement.stringTable[144], getCombinedNotes()));

        // depth and width scaled by 1000
        int length = (int) (1000 * depth);
        // Both values are scaled by 1000, truncated to int and joined with nothing between them.
        // For example, depth 0.0125 and lengthU 0.05 give 12 and 50, so the text is 1250.
        int width = (int) (1000 * lengthU);
        String lxw = length + "" + width;
        rows.add(new Pair<>(SurfaceElement.stringTable[10], lxw));

        String area = getFormatted(SurfaceElement.stringTable[21]);
        // Area is blanked for the "" row set when points are not fitted. It is also blanked for
        // row set 124 when a partner exists without an image.
        if ((!pointsFitted && shape.equals("")) || (otherElement != null && !otherElement.hasImage() && shape.equals(SurfaceElement.stringTable[124]))) {
            area = "";
        }
        rows.add(new Pair<>(SurfaceElement.stringTable[138], area));

        // "" adds this element's own rows, and entry 117 adds the partner's rows, using "" when
        // there is no partner. Entry 46 adds link rows, and any other value adds nothing more.
        if (shape.equals("")) {
            rows.add(new Pair<>(SurfaceElement.stringTable[57], getName()));
            rows.add(new Pair<>(SurfaceElement.stringTable[125], getFormatted(SurfaceElement.stringTable[36])));
            rows.add(new Pair<>(SurfaceElement.stringTable[8], getFormatted(SurfaceElement.stringTable[116])));
            rows.add(new Pair<>(SurfaceElement.stringTable[1], getFormatted(SurfaceElement.stringTable[123])));
            rows.add(new Pair<>(SurfaceElement.stringTable[63], getFormatted(SurfaceElement.stringTable[109])));
            rows.add(new Pair<>(SurfaceElement.stringTable[66], getFormatted(SurfaceElement.stringTable[37])));
            rows.add(new Pair<>(SurfaceElement.stringTable[102], getFormatted(SurfaceElement.stringTable[133])));
        } else if (shape.equals(SurfaceElement.stringTable[117])) {
            rows.add(new Pair<>(SurfaceElement.stringTable[106],
                    (otherElement != null) ? otherElement.getName() : ""));
            rows.add(new Pair<>(SurfaceElement.stringTable[136],
                    (otherElement != null) ? otherElement.getFormatted(SurfaceElement.stringTable[103]) : ""));
            rows.add(new Pair<>(SurfaceElement.stringTable[92],
                    (otherElement != null) ? otherElement.getFormatted(SurfaceElement.stringTable[40]) : ""));
            rows.add(new Pair<>(SurfaceElement.stringTable[115],
                    (otherElement != null) ? otherElement.getFormatted(SurfaceElement.stringTable[111]) : ""));
            rows.add(new Pair<>(SurfaceElement.stringTable[90],
                    (otherElement != null) ? otherElement.getFormatted(SurfaceElement.stringTable[65]) : ""));
            rows.add(new Pair<>(SurfaceElement.stringTable[16],
                    (otherElement != null) ? otherElement.getFormatted(SurfaceElement.stringTable[96]) : ""));
            rows.add(new Pair<>(SurfaceElement.stringTable[38],
                    (otherElement != null) ? otherElement.getFormatted(SurfaceElement.stringTable[139]) : ""));
        } else if (shape.equals(SurfaceElement.stringTable[46])) {
            // The combined name row is added once if either link exists, and each link then adds
            // its own value row.
            if (Globals.isLinked(SurfaceElement.stringTable[25], this)
                    || (Globals.isLinked(SurfaceElement.stringTable[81], this))) {
                rows.add(new Pair<>(SurfaceElement.stringTable[106], getCombinedName()));
                if (Globals.isLinked(SurfaceElement.stringTable[25], this)) {
                    rows.add(new Pair<>(SurfaceElement.stringTable[140], getFormatted(SurfaceElement.stringTable[2])));
                }
                if (Globals.isLinked(SurfaceElement.stringTable[81], this)) {
                    rows.add(new Pair<>(SurfaceElement.stringTable[51], getFormatted(SurfaceElement.stringTable[131])));
                }
            }
        }
        return rows;
    }

    /**
     * Returns null when the element is not pickable or has no shape.
     */
    @Override
    public Hit getIntersection(Vector32 shapePoint, Vector3 rayDirection) {
        if (!isPickable()) {
            return null;
        }
        Hit hit = null;
        if (shape != null) {
            hit = shape.intersect(shapePoint, rayDirection);
        }
        return hit;
    }

    static {
        // Runs after the table block because it is later in the text. Only the keys of this map
        // matter to mapProperty.
        keepOnFlip.put(SurfaceElement.stringTable[7], SurfaceElement.stringTable[70]);
        keepOnFlip.put(SurfaceElement.stringTable[48], SurfaceElement.stringTable[83]);
        keepOnFlip.put(SurfaceElement.stringTable[17], SurfaceElement.stringTable[97]);
        keepOnFlip.put(SurfaceElement.stringTable[101], SurfaceElement.stringTable[100]);
        keepOnFlip.put(SurfaceElement.stringTable[53], SurfaceElement.stringTable[35]);
        keepOnFlip.put(SurfaceElement.stringTable[39], SurfaceElement.stringTable[5]);
        keepOnFlip.put(SurfaceElement.stringTable[41], SurfaceElement.stringTable[121]);
        keepOnFlip.put(SurfaceElement.stringTable[77], SurfaceElement.stringTable[55]);
        keepOnFlip.put(SurfaceElement.stringTable[104], SurfaceElement.stringTable[89]);
        keepOnFlip.put(SurfaceElement.stringTable[94], SurfaceElement.stringTable[59]);

        Map<String, String> r = new HashMap<>();

        r.put(SurfaceElement.stringTable[34], SurfaceElement.stringTable[110]);
        r.put(SurfaceElement.stringTable[85], SurfaceElement.stringTable[82]);
        r.put(SurfaceElement.stringTable[19], SurfaceElement.stringTable[44]);
        r.put(SurfaceElement.stringTable[62], SurfaceElement.stringTable[108]);
        r.put(SurfaceElement.stringTable[113], SurfaceElement.stringTable[11]);
        r.put(SurfaceElement.stringTable[30], SurfaceElement.stringTable[75]);
        r.put(SurfaceElement.stringTable[122], SurfaceElement.stringTable[69]);
        r.put(SurfaceElement.stringTable[12], SurfaceElement.stringTable[129]);
        r.put(SurfaceElement.stringTable[95], SurfaceElement.stringTable[9]);
        r.put(SurfaceElement.stringTable[114], SurfaceElement.stringTable[120]);

        // Built in a local map first so the final field is assigned exactly once.
        renameMap = r;
    }

    // Decodes one packed block into the table. The first string has the given length,
    // every following string is preceded by a char holding its length.
    private static int unpackStrings(String[] table, int count, String packed, int firstLength, int key) {
        // Returns the index after the last string written. Each length char is read as a number,
        // and a block ends when pos reaches the end of packed.
        int length = firstLength;
        int pos = 0;
        while (true) {
            // The do-while handles index 0 before its test, so every packed string must be at
            // least one char long.
            char[] textChars = packed.substring(pos, pos + length).toCharArray();
            int i = 0;
            do {
                // XOR the char with the block key and a position-dependent value
                int mask;
                // The mask cycles through seven values by position within the string. For example,
                // in a 10-char string, positions 7 to 9 reuse the first three masks.
                switch (i % 7) {
                    case 0:
                        mask = 56;
                        break;
                    case 1:
                        mask = 13;
                        break;
                    case 2:
                        mask = 7;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 80;
                        break;
                    default:
                        mask = 63;
                        break;
                }
                // XOR with the same key^mask is its own inverse, so this one line both packs and
                // unpacks.
                textChars[i] = (char) (textChars[i] ^ (key ^ mask));
                i++;
            } while (i < textChars.length);
            // Interned, so equal entries share one instance. Comparisons elsewhere still use
            // equals.
            table[count++] = new String(textChars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }
}
