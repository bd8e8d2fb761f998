package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import geom.Point3f;
import geom.Vector3;
import geom.Vector32;

/** Outline extraction on a flat face, in the viewer window's project. */
class ChainEvaluatorTest {

	@Test
	@SuppressWarnings({ "rawtypes", "unchecked" })
	void aPickOnAFaceAddsItsOutlineToTheEditor() throws Exception {
		ViewerFixture.window();
		List<Sample> face = new ArrayList<>();
		TerrainPatchTest.rectangle(face, 0.5, 0.3, 1.0, 0.6, 0.0, 0.02);
		List items = new ArrayList();
		items.add(face);
		AppSession session = new AppSession(null);
		session.setFrame(AppRegistry.getFrame());
		Container2 container = session.getContainer();
		String outcome = ChainEvaluator.exportItem(items, new Vector32(0.3, 0.2, 0.0), new Vector3(0, 0, 1), null, 0, false, 0,
				null, "", container, 1);
		assertNull(outcome);
		SceneObject outline = (SceneObject) container.getItems().stream().filter(SceneObject.class::isInstance).findFirst()
				.orElse(null);
		assertNotNull(outline);
		// the outline leaves the shared viewer's scene, where later tests pick
		AppEnvironment.removeObject(outline);
		DialogRegistry.forEach(env -> env.dispatch(view -> view.getView().hideItem(outline), false));
		double minX = 9, maxX = -9, minY = 9, maxY = -9;
		for (Point3f p : outline.getPoints(false)) {
			Vector32 w = Location.toWorld(new Vector32(p), AppRegistry.getFrame());
			minX = Math.min(minX, w.x);
			maxX = Math.max(maxX, w.x);
			minY = Math.min(minY, w.y);
			maxY = Math.max(maxY, w.y);
			assertEquals(0.0, w.z, 1e-6);
		}
		assertEquals(1.0, maxX - minX, 0.11);
		assertEquals(0.6, maxY - minY, 0.11);
	}

	@Test
	void thePlaneModelGivesBackItsNormalAndOffset() {
		List<Sample> points = new ArrayList<>();
		Vector3 n = new Vector3(0.3, -0.2, 0.9);
		n.normalize();
		java.util.Random random = new java.util.Random(7);
		for (int i = 0; i < 300; i++) {
			double x = random.nextDouble() * 2 - 1, y = random.nextDouble() * 2 - 1;
			double z = (1.5 - n.x * x - n.y * y) / n.z + (random.nextDouble() - 0.5) * 0.002;
			points.add(new PointSample(x, y, z));
		}
		Evaluator plane = ChainEvaluator.create(new Vector32(0, 0, 1.6), new Vector3(0.2, 0, 1), points, null);
		double[] basis = Projector.fromPoint2(plane.getParams()[0], plane.getParams()[1]);
		assertEquals(1.0, basis[0] * n.x + basis[1] * n.y + basis[2] * n.z, 1e-5);
		assertEquals(1.5, plane.getParams()[2], 1e-3);
	}
}
