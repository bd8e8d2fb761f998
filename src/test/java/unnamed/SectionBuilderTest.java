package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

import geom.Point3f;
import geom.Vector32;

/** Sweep propagation along a pipe, and the section of a sphere by a flat item. */
class SectionBuilderTest {

	@Test
	@SuppressWarnings({ "rawtypes", "unchecked" })
	void propagationExtendsTheRunAlongThePipeAndPostsItsProgress() {
		// Points of a cylinder from the origin to 1.6 on x. The run's path is seeded in its
		// middle, 0.8 to 1.1.
		List points = SketchFitterTest.cylinderPoints(new Vector32(0, 0, 0), new Vector32(1.6, 0, 0), 0.05, 0.006, 0.001, 4);
		List<EventMessage> posted = new ArrayList<>();
		// Collects every message posted while the run grows.
		EventBus.register(posted::add);
		SweepItem run = new SweepItem(null, new Frame2(null, null));
		List<Vector32> path = new ArrayList<>();
		path.add(new Vector32(0.8, 0, 0));
		path.add(new Vector32(1.1, 0, 0));
		run.setPath(path, 0.05);
		int added = SectionBuilder.growSurfaces(run, null, points, false, 0, null, new SizeRange(false, 0, 0), new HashMap<>(), 0,
				false, true, true, null);
		assertTrue(added > 0);
		// The seed is 0.3 long, so more than 0.4 means it grew by at least 0.1.
		assertTrue(run.getTotalLength() > 0.3 + 0.1, "length " + run.getTotalLength());
		for (int i = 0; i < run.getPointCount(); i++)
			assertEquals(0.0, Math.hypot(run.getPoint(i, false).y, run.getPoint(i, false).z), 0.02);
		assertTrue(posted.stream().anyMatch(m -> m.getPayload() instanceof PropagationReport r && r.describe().contains("in progress")));
	}

	@Test
	void aSphereCutByAFlatItemGivesItsCircle() {
		Frame2 frame = new Frame2(null, null);
		SphereItem sphere = new SphereItem(null, frame);
		sphere.setCenter(new Vector32(0, 0, 0), frame, false);
		sphere.setSize(1.0, false);
		sphere.finish();
		SceneObject square = new SceneObject(null, frame);
		List<Point3f> corners = new ArrayList<>();
		corners.add(new Point3f(-2, -2, 0.6f));
		corners.add(new Point3f(2, -2, 0.6f));
		corners.add(new Point3f(2, 2, 0.6f));
		corners.add(new Point3f(-2, 2, 0.6f));
		square.resizeVertices(corners, null);
		SectionTool tool = new SectionTool((java.util.List<Item>) null, 0);
		Object[] result = new Object[1];
		// The callback keeps what the tool hands over, so it can be checked after offer.
		tool.begin(sphere, o -> {
			result[0] = o;
			return HandlerResult.SUCCESS;
		});
		assertEquals(HandlerResult.SUCCESS, tool.offer(square));
		SectionResult section = assertInstanceOf(SectionResult.class, result[0]);
		// Radius 1 cut at z = 0.6 gives sqrt(1 - 0.36) = 0.8.
		assertEquals(0.8, section.getRadius(), 1e-6);
		assertEquals(0.6, section.getCenter().z, 1e-6);
	}

	@Test
	void aFlatItemMissingTheSphereGivesNoSection() {
		Frame2 frame = new Frame2(null, null);
		SphereItem sphere = new SphereItem(null, frame);
		sphere.setCenter(new Vector32(0, 0, 0), frame, false);
		sphere.setSize(0.5, false);
		SceneObject square = new SceneObject(null, frame);
		List<Point3f> corners = new ArrayList<>();
		corners.add(new Point3f(-2, -2, 0.6f));
		corners.add(new Point3f(2, -2, 0.6f));
		corners.add(new Point3f(2, 2, 0.6f));
		square.resizeVertices(corners, null);
		// A sphere of size 0.5 stays below the plane at z = 0.6, so there is no circle.
		assertNull(SectionResult.create(sphere, square));
	}
}
