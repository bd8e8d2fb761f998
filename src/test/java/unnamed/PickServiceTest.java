package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.utils.picking.PickCanvas;
import org.jogamp.java3d.utils.picking.PickResult;
import org.junit.jupiter.api.Test;

import geom.DoublePoint;
import geom.Vector3;
import geom.Vector32;

/** The pick under the mouse: the nearest part marked under the cursor, with its point, snapped when the part snaps. */
class PickServiceTest {

    /** A scene with no shapes: the pick ray meets nothing in the scene graph. */
    private static class EmptyScene extends PickCanvas {
        EmptyScene() {
            // There is no canvas and an empty scene. The null from pickAllSorted leaves the parts
            // added to the view's layers as the only hits.
            super(null, new BranchGroup());
        }

        @Override
        public void setShapeLocation(int x, int y) {
        }

        @Override
        public PickResult[] pickAllSorted() {
            return null;
        }
    }

    /** A part that snaps the pick onto its corner when the hit lies within the pick's margin of it. */
    private static class Corner extends Attachment {
        private final Vector32 corner;

        Corner(String id, Vector32 corner) {
            super(id, id);
            this.corner = corner;
        }

        @Override
        public boolean snap(PickOutcome outcome) {
            // A hit farther than the margin from the corner is left unsnapped.
            if (VectorMath.distance(outcome.point, corner) > outcome.margin) {
                return false;
            }
            outcome.snapPoint = new Vector32(corner);
            return true;
        }
    }

    /**
     * The layers are created lazily on first use and then reused, so parts added by a test are the
     * ones the pick searches. Each test gets a new instance and so fresh layers.
     */
    private final ViewLayers[] layers = new ViewLayers[1];

    /** A camera at the origin looking down -z, drawing the scene flat: 10 pixels a unit, the origin at (100, 100). */
    private final Constraint view = new Constraint() {
        private final PickCanvas scene = new EmptyScene();

        public DoublePoint project(Vector32 point) {
            // For example, (0.1, 0, −5) lands at pixel (101, 100).
            return new DoublePoint(100 + 10 * point.x, 100 - 10 * point.y);
        }

        public ProjectionType getProjectionType() {
            return ProjectionType.ORTHOGRAPHIC;
        }

        public void getViewVectors(Vector3 direction, Vector32 position, Vector3 up, Location frame) {
            direction.set(0, 0, -1);
            up.set(0, 1, 0);
        }

        public Vector32 projectPoint(int x, int y) {
            // This is the inverse of project: pixel (101, 99) maps back to (0.1, 0.1, 0).
            return new Vector32((x - 100) / 10.0, (100 - y) / 10.0, 0);
        }

        public Vector3 projectDirection(int x, int y, Location frame) {
            return new Vector3(0, 0, -1);
        }

        public Vector32 getOrigin(Location frame) {
            return new Vector32();
        }

        public Flags getFlags() {
            return null;
        }

        public PickCanvas getPickCanvas() {
            return scene;
        }

        public ViewLayers getLayers(Location frame) {
            if (layers[0] == null) {
                layers[0] = new ViewLayers(this);
            }
            return layers[0];
        }
    };

    private PickOutcome pickAt(int x, int y, boolean snap) {
        // Only x, y, the view and the snap flag vary between tests; every other argument is fixed.
        return PickService.pick(x, y, view, null, true, false, snap, 0.5, 3, null, false);
    }

    @Test
    void thePickChoosesTheNearestPartUnderTheMouse() {
        Attachment far = new Attachment("far", "far");
        Attachment near = new Attachment("near", "near");
        Attachment aside = new Attachment("aside", "aside");
        view.getLayers(null).add(far, new Vector32(0, 0, -10));
        // near projects 1 px from the mouse and is hit. aside projects to (150, 100), far off,
        // although it is the closest to the camera.
        view.getLayers(null).add(near, new Vector32(0.1, 0, -5));
        view.getLayers(null).add(aside, new Vector32(5, 0, -1));

        PickOutcome outcome = pickAt(100, 100, false);

        assertTrue(outcome.found);
        assertSame(near, outcome.target);
        // The point is the part's own position, not a point on the ray.
        assertEquals(new Vector32(0.1, 0, -5), outcome.point);
        assertFalse(outcome.snapped);
        assertSame(near, PickService.findTarget(outcome, view));
    }

    @Test
    void aHiddenPartTakesNoPick() {
        Attachment far = new Attachment("far", "far");
        Attachment near = new Attachment("near", "near");
        near.setVisible(false);
        view.getLayers(null).add(far, new Vector32(0, 0, -10));
        view.getLayers(null).add(near, new Vector32(0, 0, -5));

        // The mouse is 1 px off on each axis and still hits the unhidden far part.
        PickOutcome outcome = pickAt(101, 99, false);

        assertSame(far, outcome.target);
        assertEquals(new Vector32(0, 0, -10), outcome.point);
    }

    @Test
    void nothingUnderTheMouseFindsNothing() {
        view.getLayers(null).add(new Attachment("part", "part"), new Vector32(0, 0, -5));

        // The part projects to (100, 100), 50 px from the mouse.
        PickOutcome outcome = pickAt(150, 100, false);

        assertFalse(outcome.found);
        assertNull(outcome.target);
        assertNull(PickService.findTarget(outcome, view));
    }

    @Test
    void aPartThatSnapsMovesThePointOntoItsCorner() {
        // The corner is √(0.2² + 0.2²) ≈ 0.28 units from the hit, which the pick's margin must
        // cover for the snap.
        Corner part = new Corner("part", new Vector32(0.2, 0.2, -5));
        view.getLayers(null).add(part, new Vector32(0, 0, -5));

        PickOutcome snapped = pickAt(100, 100, true);
        PickOutcome plain = pickAt(100, 100, false);

        assertSame(part, snapped.target);
        assertTrue(snapped.snapped);
        assertEquals(new Vector32(0.2, 0.2, -5), snapped.point);
        assertFalse(plain.snapped);
        assertEquals(new Vector32(0, 0, -5), plain.point);
    }
}
