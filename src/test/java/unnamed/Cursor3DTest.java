package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.picking.PickCanvas;
import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import geom.DoublePoint;
import geom.Vector3;
import geom.Vector32;
import geometry.Displacement;
import geometry.Rgb;

/** The 3D cursor: moved along the camera's ray or onto the floor plane, drawn as a sphere with a line to the camera. */
class Cursor3DTest {

    private final List<EventKind> events = new ArrayList<>();
    private DialogRegistry host;
    private Cursor3D cursor;

    /** A camera standing at a fixed point. */
    private static Constraint cameraAt(Vector32 eye) {
        // Only the eye is given: getViewVectors fills the position alone and leaves direction and
        // up as passed in, and every other method gives null.
        return new Constraint() {
            public DoublePoint project(Vector32 point) {
                return null;
            }

            public ProjectionType getProjectionType() {
                return ProjectionType.PERSPECTIVE;
            }

            public void getViewVectors(Vector3 direction, Vector32 position, Vector3 up, Location frame) {
                position.set(eye);
            }

            public Vector32 projectPoint(int x, int y) {
                return null;
            }

            public Vector3 projectDirection(int x, int y, Location frame) {
                return null;
            }

            public Vector32 getOrigin(Location frame) {
                return new Vector32(eye);
            }

            public Flags getFlags() {
                return null;
            }

            public PickCanvas getPickCanvas() {
                return null;
            }
        };
    }

    private Flags viewWithCameraAt(Vector32 eye) {
        Flags view = new Flags(host, false, false, ViewMode.VIEW3D);
        // The camera is set on the field directly, so the view has a camera without any canvas
        // behind it.
        view.camera = cameraAt(eye);
        return view;
    }

    @BeforeEach
    void setUp() {
        // Records the kind of every event the cursor sends, in order, so a test can check exactly
        // which ones went out.
        host = new DialogRegistry() {
            @Override
            public void onEvent(EventKind kind, Object source) {
                events.add(kind);
            }
        };
        PropertyBag settings = host.getSettings();
        settings.put("cursor3d.materialColor", new Rgb(1f, 1f, 0f));
        settings.put("cursor3d.highlightColor", new Rgb(0f, 1f, 0f));
        // The graphic test depends on this radius: its line starts 0.5 from the sphere's centre.
        settings.put("cursor3d.radius", 0.5);
        cursor = new Cursor3D(host);
    }

    @Test
    void addDistanceMovesTheCursorAwayFromTheCameraAndTellsTheViews() {
        cursor.setTarget(viewWithCameraAt(new Vector32(0, 0, 0)));
        cursor.setPosition(new Vector32(0, 0, -1), null);
        // Cleared so that the assertion sees only what addDistance sends, not what setTarget or
        // setPosition sent.
        events.clear();

        cursor.addDistance(2);

        // Worked example: the cursor is 1 from the eye along -z, and adding 2 puts it 3 away, at
        // (0, 0, -3).
        assertEquals(new Vector32(0, 0, -3), cursor.getPosition());
        assertEquals(3.0, cursor.getDistance(), 1e-9);
        assertEquals(List.of(EventKind.PROPAGATE_CURSOR3D_CHANGE), events);
    }

    @Test
    void aViewWithoutCameraIsNoTarget() {
        Flags view = new Flags(host, false, false, ViewMode.VIEW3D);

        cursor.setTarget(view);

        assertNull(cursor.getTarget());
    }

    @Test
    void updatePositionTakesAValidPointElseProjectsTheViewRayOnTheCursorsFloor() {
        cursor.setTarget(viewWithCameraAt(new Vector32(0, 2, 0)));
        // Starts at height -1; the first update below moves it to height 1, which is the floor the
        // second update uses.
        cursor.setPosition(new Vector32(5, -1, 5), null);

        // a valid point: the cursor goes there
        cursor.updatePosition(new Vector32(1, 1, 1), null, new Displacement(0, -1, -1), null, true, true);
        assertEquals(new Vector32(1, 1, 1), cursor.getPosition());

        // no point: the view ray meets the horizontal plane at the cursor's height
        cursor.updatePosition(new Vector32(9, 9, 9), null, new Displacement(0, -1, -1), null, true, false);
        // Worked example: from the eye (0, 2, 0) along (0, -1, -1), the plane y = 1 is reached at
        // t = 1, at (0, 1, -1). With the last argument false, the given (9, 9, 9) is not used.
        Vector32 p = cursor.getPosition();
        assertEquals(0, p.x, 1e-9);
        assertEquals(1, p.y, 1e-9);
        assertEquals(-1, p.z, 1e-9);
    }

    @Test
    void graphicIsASphereAtTheCursorAndALineToTheCamera() {
        // The camera is at (0, 0, 10) and the cursor at the origin. The sphere of radius 0.5
        // therefore meets the line to the camera at (0, 0, 0.5).
        BranchGroup graphic = cursor.createGraphic(Color.RED, new Vector32(0, 0, 10), new Vector32(0, 0, 0));

        assertEquals(2, graphic.numChildren());
        assertTrue(graphic.getChild(0) instanceof TransformGroup);
        Shape3D line = (Shape3D) graphic.getChild(1);
        LineStripArray strip = (LineStripArray) line.getGeometry();
        assertEquals(2, strip.getVertexCount());
        Point3d start = new Point3d();
        Point3d end = new Point3d();
        strip.getCoordinate(0, start);
        strip.getCoordinate(1, end);
        // the line starts on the sphere's surface and ends at the camera
        assertEquals(new Point3d(0, 0, 0.5), start);
        assertEquals(new Point3d(0, 0, 10), end);
    }
}
