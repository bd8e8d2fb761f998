package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.jogamp.java3d.utils.picking.PickCanvas;
import org.junit.jupiter.api.Test;

import geom.DoublePoint;
import geom.Matrix4;
import geom.Vector3;
import geom.Vector32;

/** Pick rays from two canvas positions: from the camera in perspective, along the view direction orthographic. */
class ProjectedBoundsTest {

    /** A view at eye looking down -z, whose pixel (x, y) lies at (x, -y) on its front plane z = 0. */
    private static Constraint view(ProjectionType type, Vector32 eye) {
        return new Constraint() {
            public DoublePoint project(Vector32 point) {
                return null;
            }

            public ProjectionType getProjectionType() {
                return type;
            }

            public void getViewVectors(Vector3 direction, Vector32 position, Vector3 up, Location frame) {
                direction.set(0, 0, -1);
                position.set(eye);
                up.set(0, 1, 0);
            }

            public Vector32 projectPoint(int x, int y) {
                return new Vector32(x, -y, 0);
            }

            public Vector3 projectDirection(int x, int y, Location frame) {
                Vector3 d = new Vector3(x - eye.x, -y - eye.y, -eye.z);
                d.normalize();
                return d;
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

    @Test
    void perspectiveRaysStartAtTheCameraThroughEachPosition() {
        Vector32 eye = new Vector32(0, 0, 10);
        ProjectedBounds rays = new ProjectedBounds(view(ProjectionType.PERSPECTIVE, eye), new DoublePoint(10, 0),
                new DoublePoint(0, 0), null);

        assertEquals(eye, rays.firstBounds);
        assertEquals(eye, rays.secondBounds);
        assertEquals(new Vector3(0, 0, -1), rays.firstTransform);
        Vector3 second = new Vector3(10, 0, -10);
        second.normalize();
        assertTrue(second.epsilonEquals(rays.secondTransform, 1e-12));
        assertEquals(new Vector32(0, 0, 9), rays.getFirstCombined());

        // the camera both rays start at moves once
        Matrix4 shift = new Matrix4();
        shift.setIdentity();
        shift.setTranslation(new Vector3(0, 0, 1));
        rays.applyTransform(shift);
        assertEquals(new Vector32(0, 0, 11), rays.firstBounds);
        assertEquals(new Vector32(0, 0, 11), rays.secondBounds);
    }

    @Test
    void orthographicRaysRunAlongTheViewDirectionFromTheFrontPlane() {
        ProjectedBounds rays = new ProjectedBounds(view(ProjectionType.ORTHOGRAPHIC, new Vector32(0, 0, 10)),
                new DoublePoint(3, 4), new DoublePoint(1, 2), null);

        assertEquals(new Vector32(1, -2, 0), rays.firstBounds);
        assertEquals(new Vector32(3, -4, 0), rays.secondBounds);
        assertEquals(new Vector3(0, 0, -1), rays.firstTransform);
        assertEquals(new Vector3(0, 0, -1), rays.secondTransform);
    }

    @Test
    void withoutAViewThereAreNoRays() {
        ProjectedBounds rays = new ProjectedBounds(null, new DoublePoint(3, 4), new DoublePoint(1, 2), null);

        assertNull(rays.firstBounds);
        assertNull(rays.getFirstCombined());
    }
}
