package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import geom.Coord3f;

/** The solid operations on scene items: union, intersection and complement of two spheres and a prism. */
class SolidShapesTest {

	static SolidItem ball(float x, double radius) {
		SphereItem sphere = new SphereItem();
		sphere.moveTo(new Coord3f(x, 0f, 0f));
		sphere.setRadius(radius, true);
		sphere.initialize();
		return new SolidItem(sphere);
	}

	/**
	 * An axis-aligned cube of half-side half, centred on (x, 0, 0).
	 */
	static Bounds2 box(double x, double half) {
		Bounds2 box = new Bounds2();
		box.extend(x - half, -half, -half);
		box.extend(x + half, half, half);
		return box;
	}

	// spheres of radius 1 about x = 0 and x = 1.5
	private final SolidItem a = ball(0f, 1.0);
	private final SolidItem b = ball(1.5f, 1.0);

	@Test
	void pointsInsideTheUnionIntersectionAndComplement() {
		UnionShape union = new UnionShape(a, b);
		IntersectionShape both = new IntersectionShape(a, b);
		ComplementShape outsideA = new ComplementShape(a);

		assertTrue(union.contains(-0.9, 0, 0));
		assertTrue(union.contains(2.4, 0, 0));
		// (0.75, 1.2, 0) is about 1.415 from each centre, so it lies outside both spheres.
		assertFalse(union.contains(0.75, 1.2, 0));
		assertTrue(both.contains(0.75, 0, 0));
		assertFalse(both.contains(-0.9, 0, 0));
		assertTrue(outsideA.contains(3, 0, 0));
		assertFalse(outsideA.contains(0.5, 0, 0));
	}

	@Test
	void boxesInsideOutsideAndAcross() {
		UnionShape union = new UnionShape(a, b);
		IntersectionShape both = new IntersectionShape(a, b);
		ComplementShape outsideA = new ComplementShape(a);

		assertEquals(Containment.INCLUDED, union.classify(box(0, 0.2)));
		assertEquals(Containment.PARTIALLY, union.classify(box(2.5, 0.2)));
		assertEquals(Containment.EXCLUDED, union.classify(box(5, 0.2)));
		// The farthest corner is 0.85 out in x and 0.1 in y and z, about 0.86 from either centre.
		assertEquals(Containment.INCLUDED, both.classify(box(0.75, 0.1)));
		// The box reaches at most x = 0.2, which is 1.3 from b's centre.
		assertEquals(Containment.EXCLUDED, both.classify(box(0, 0.2)));
		// The corner (0.35, 0.4, 0.4) lies about 1.28 from b's centre.
		assertEquals(Containment.PARTIALLY, both.classify(box(0.75, 0.4)));
		assertEquals(Containment.EXCLUDED, outsideA.classify(box(0, 0.2)));
		assertEquals(Containment.INCLUDED, outsideA.classify(box(5, 0.2)));
		// a box round the whole sphere crosses its surface though no corner lies in it
		assertEquals(Containment.PARTIALLY, a.classify(box(0, 2)));
	}

	@Test
	void signedDistancesAgreeWithInside() {
		IntersectionShape both = new IntersectionShape(a, b);
		ComplementShape outsideA = new ComplementShape(a);

		// inside a, outside b: outside the intersection, by b's distance
		assertEquals(1.4, both.distance(-0.9, 0, 0), 1e-5);
		assertFalse(both.contains(-0.9, 0, 0));
		// 0.75 from each centre is 0.25 inside both, so the distance is −0.25.
		assertEquals(-0.25, both.distance(0.75, 0, 0), 1e-5);
		// At 2 beyond a's surface the point lies inside the complement, so its distance is
		// negative.
		assertEquals(-2.0, outsideA.distance(3, 0, 0), 1e-5);
		// Clamping turns distances inside the complement into 0 and keeps 0.5 for the point 0.5
		// inside a.
		assertEquals(0.5, outsideA.clampedDistance(0.5, 0, 0), 1e-5);
		assertEquals(0.0, outsideA.clampedDistance(3, 0, 0), 1e-5);
		// Only a bound is given: 3 is 0.5 beyond b's surface at 1.5 + 1.
		assertEquals(0.5, new UnionShape(a, b).boundDistance(3, 0, 0), 1e-5);
		// The union gives no exact distance, only the bound above.
		assertThrows(UnsupportedOperationException.class, () -> new UnionShape(a, b).distance(0, 0, 0));
	}

	@Test
	void solidOfAPrismAndAnExcludingSolid() {
		ExtrudedPolygon prism = ExtrudedPolygonTest.prism(ExtrudedPolygonTest.rectangle(0f, 0f, 2f, 2f), 1.0);
		SolidItem solid = new SolidItem(prism);
		SolidItem hole = new SolidItem(new SolidItem(prism).getItem(), BooleanOperation.EXCLUDE);

		assertTrue(solid.contains(1, 0.5, 1));
		assertFalse(solid.contains(1, 1.5, 1));
		// (1, 1.5, 1) is 0.5 beyond the prism, which spans y from 0 to 1 here.
		assertEquals(0.5, solid.distance(1, 1.5, 1), 1e-5);
		assertTrue(hole.isExcluding());
		assertFalse(solid.isExcluding());
		Bounds2 inside = new Bounds2();
		inside.extend(0.7, 0.2, 0.7);
		inside.extend(1.3, 0.8, 1.3);
		// An intersection of a single solid classifies as that solid does.
		assertEquals(Containment.INCLUDED, new IntersectionShape(solid).classify(inside));
		assertEquals(Containment.PARTIALLY, solid.classify(box(1, 0.3)));
	}
}
