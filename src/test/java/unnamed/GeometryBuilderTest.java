package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import geom.Point3f;

/** The pipe-bend geometry: the centre line and the tube mesh around it. */
class GeometryBuilderTest {

    private static final float EPS = 1e-4f;

    @Test
    void circleRunsAlongTheMeanRadiusAndEndsAtTheSweep() {
        float sweep = (float) (Math.PI / 2);
        List<Point3f> points = GeometryBuilder.buildCircle(sweep, 1f, 3f, 0.4f);

        // 3 whole steps fit in the sweep; the last point is put on the sweep itself
        assertEquals(4, points.size());
        for (Point3f p : points) {
            assertEquals(2f, Math.hypot(p.x, p.y), EPS);
            assertEquals(0f, p.z, EPS);
        }
        assertEquals(2f, points.get(0).x, EPS);
        assertEquals(0f, points.get(3).x, EPS);
        assertEquals(2f, points.get(3).y, EPS);
    }

    @Test
    void meshHasRingsOfTubePointsAroundTheBend() {
        float sweep = (float) Math.PI;
        int ring = 8;
        BendMesh mesh = GeometryBuilder.buildMesh(sweep, 1f, 3f, ring, 0.5f);

        assertEquals(6, mesh.segments);
        assertEquals(1f, mesh.tubeRadius, EPS);
        assertEquals(2f, mesh.bendRadius, EPS);
        assertEquals(7 * ring, mesh.vertexCount);
        assertEquals(mesh.vertexCount, mesh.vertices.length);
        assertEquals(2 * ring + 2 * 6 * ring, mesh.triangleCount);

        // every vertex lies on the tube: at tube radius from the centre circle, its normal pointing outward
        for (int i = 0; i < mesh.vertexCount; i++) {
            Point3f v = mesh.vertices[i];
            double fromAxis = Math.hypot(v.x, v.y) - mesh.bendRadius;
            assertEquals(mesh.tubeRadius, Math.hypot(fromAxis, v.z), EPS);
            assertEquals(1f, mesh.normals[i].length(), EPS);
        }

        // half a torus: half of 4 pi^2 R r and of 2 pi^2 R r^2
        assertEquals(Math.PI * Math.PI * 4, mesh.surfaceArea, 1e-3);
        assertEquals(Math.PI * Math.PI * 2, mesh.volume, 1e-3);

        // the ports: start on +x heading -y, end on -x heading +y
        assertEquals(2f, mesh.startPoint.x, EPS);
        assertEquals(-1f, mesh.startDirection.y, EPS);
        assertEquals(-2f, mesh.endPoint.x, EPS);
        assertEquals(1f, mesh.endDirection.y, EPS);
    }

    @Test
    void sweepShorterThanAStepStillGivesOneSegment() {
        BendMesh mesh = GeometryBuilder.buildMesh(0.1f, 1f, 3f, 4, 0.5f);

        assertEquals(1, mesh.segments);
        assertEquals(2 * 4, mesh.vertexCount);
        assertEquals(2f * (float) Math.sin(0.1), mesh.endPoint.y, EPS);
    }

    @Test
    void fullCircleInSmallStepsHasItsRingsAllAround() {
        float sweep = (float) (2 * Math.PI);
        int ring = 4;
        BendMesh mesh = GeometryBuilder.buildMesh(sweep, 1f, 3f, ring, 0.01f);

        assertEquals((mesh.segments + 1) * ring, mesh.vertexCount);
        // the centres of neighbouring rings are close together all around: no segment spans a large part of the circle
        for (int i = 1; i <= mesh.segments; i++) {
            float dx = 0, dy = 0;
            for (int j = 0; j < ring; j++) {
                dx += (mesh.vertices[i * ring + j].x - mesh.vertices[(i - 1) * ring + j].x) / ring;
                dy += (mesh.vertices[i * ring + j].y - mesh.vertices[(i - 1) * ring + j].y) / ring;
            }
            assertTrue(Math.hypot(dx, dy) < 0.15, "segment " + i + " of " + mesh.segments + " is " + Math.hypot(dx, dy) + " long");
        }
    }
}
