package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

import geom.Point3f;
import geom.Vector3;
import geom.Vector32;

/** The least-squares planes the patches and panels are fitted with. */
class PlaneFitterTest {

	/** count points of the plane through p with the normal n, spread over a 2 m square, off it by up to noise. */
	static List<Vector32> planePoints(Vector32 p, Vector3 n, int count, double noise, long seed) {
		// u is n crossed with an axis far from parallel to n (y once |n.x| reaches 0.9), so the
		// cross product never comes near zero length.
		Vector3 u = new Vector3();
		u.cross(n, Math.abs(n.x) < 0.9 ? new Vector3(1, 0, 0) : new Vector3(0, 1, 0));
		u.normalize();
		Vector3 v = new Vector3();
		// n and u are unit and at right angles, so v is unit too; this holds only if the caller
		// passes a normalized n.
		v.cross(n, u);
		Random random = new Random(seed);
		List<Vector32> points = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			// a and b lie in [-1, 1), a square 2 wide; c lies within ±noise along the normal.
			double a = 2 * random.nextDouble() - 1, b = 2 * random.nextDouble() - 1, c = noise * (2 * random.nextDouble() - 1);
			points.add(new Vector32(p.x + a * u.x + b * v.x + c * n.x, p.y + a * u.y + b * v.y + c * n.y, p.z + a * u.z + b * v.z + c * n.z));
		}
		return points;
	}

	@Test
	void pointsOfAKnownPlaneGiveBackItsNormalAndCentroid() {
		Vector3 n = new Vector3(1, 2, 3);
		n.normalize();
		List<Vector32> points = planePoints(new Vector32(1, -2, 0.5), n, 200, 0.0005, 1);

		Intersection plane = Intersection.fit(points, Config3.fitTolerance, true);

		assertEquals(1.0, Math.abs(plane.direction.dot(n)), 1e-5);
		// the centroid lies on the plane
		assertEquals(0.0, (plane.point.x - 1) * n.x + (plane.point.y + 2) * n.y + (plane.point.z - 0.5) * n.z, 1e-4);
		// Offsets uniform in ±noise have a mean square of noise²/3, here about 8.3e-8.
		assertEquals(0.0005 * 0.0005 / 3, plane.residual, 2e-8);
	}

	@Test
	void robustFitLeavesOutPointsOffThePlane() {
		Vector3 n = new Vector3(0, 0, 1);
		// 100 points on z = 0, then 10 points at z = 0.5, far beyond the 0.01 tolerance.
		List<Object> points = new ArrayList<>(planePoints(new Vector32(0, 0, 0), n, 100, 0, 2));
		for (int i = 0; i < 10; i++)
			points.add(new Vector32(0.1 * i, 0, 0.5));

		// The plain fit keeps all 110 points, so its centroid z is 0.5 * 10 / 110, about 0.045.
		Intersection plain = Intersection.fit(points, 0.01, false);
		Intersection robust = Intersection.fit(points, 0.01, true);

		assertEquals(1.0, Math.abs(robust.direction.z), 1e-9);
		assertEquals(0.0, robust.point.z, 1e-9);
		assertEquals(0.0, robust.residual, 1e-12);
		// without leaving them out the plane is pulled up
		assertEquals(0.5 * 10 / 110, plain.point.z, 1e-9);
	}

	@Test
	void pointsOnOneLineGiveNoPlane() {
		// Collinear points span no plane: the fit gives a null direction, and fitNormal gives
		// null, rather than throwing.
		List<Point3f> line = List.of(new Point3f(0, 0, 0), new Point3f(1, 1, 1), new Point3f(2, 2, 2));

		assertNull(Intersection.fit(line, 0.01, true).direction);
		assertNull(PlaneFitter.fitNormal(line));
	}

	@Test
	void normalTurnsToTheSideThePolygonWindsRound() {
		// The square is copied into an ArrayList because Collections.reverse needs a mutable list.
		// Counter-clockwise seen from +z gives +z.
		List<Point3f> square = new ArrayList<>(List.of(new Point3f(0, 0, 0), new Point3f(1, 0, 0), new Point3f(1, 1, 0), new Point3f(0, 1, 0)));

		assertEquals(1.0, PlaneFitter.fitNormal(square).z, 1e-9);
		// The reversed winding flips the normal to -z.
		java.util.Collections.reverse(square);
		assertEquals(-1.0, PlaneFitter.fitNormal(square).z, 1e-9);
	}
}
