package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import geom.Point3f;
import geom.Vector3;
import geom.Vector32;

/** Outline extraction on a flat face, in the viewer window's project. */
class ChainEvaluatorTest {

	@Test
	void thePlaneModeGivesTheOutlineOfTheWallAtTheClick() throws Exception {
		ViewerWindow window = ViewerFixture.window();
		// the view is read from the screen: its window in front (a planner test may have left its window over it)
		ViewerFixture.onEdt(window::toFront);
		Vector32 wall = new Vector32();
		PovPanel view = showWall(wall);
		boolean alongX = Math.abs(wall.x) > Math.abs(wall.z);
		try {
			SphereItemTest.pressMode(window, "CREATE_PLANE");
			java.awt.Point at = SketchFitterTest.seen(view, wall);
			BufferedImage before = view.getView().captureImage();
			ViewerFixture.click(view.getView(), at.x, at.y);
			List<?> items = AppRegistry.getInstance().getSessionManager().getActiveSession().getContainer().getItems();
			SceneObject outline = (SceneObject) items.get(items.size() - 1);
			assertSame(outline, AppRegistry.getSelectedItem());
			// the view shows its lines (grey over the wall) and its area at the top left
			DialogWatcher.until(() -> {
				BufferedImage shown = view.getView().captureImage();
				return count(shown, before, new Rectangle(shown.getWidth(), shown.getHeight()), 0xC0C0C0) > 100
						&& count(shown, before, new Rectangle(200, 30), 0xFFFFFF) > 20;
			}, 10, "the outline drawn with its area");
			// the outline leaves the shared viewer's scene, where later tests pick
			AppEnvironment.removeObject(outline);
			DialogRegistry.forEach(env -> env.dispatch(v -> v.getView().hideItem(outline), false));
			// it lies on the wall, from the floor to the ceiling
			double minY = 9, maxY = -9;
			for (Point3f p : outline.getPoints(false)) {
				Vector32 w = Location.toWorld(new Vector32(p), outline.getFrame());
				assertEquals(5.0, Math.abs(alongX ? w.x : w.z), 0.05, w.toString());
				minY = Math.min(minY, w.y);
				maxY = Math.max(maxY, w.y);
			}
			assertEquals(4.0, maxY - minY, 0.15);
		} finally {
			SketchFitterTest.leaveScan(window);
		}
	}

	// the pixels of the colour in the area that were not shown before
	private static int count(BufferedImage shown, BufferedImage before, Rectangle area, int rgb) {
		int n = 0;
		for (int x = area.x; x < area.x + area.width; x++)
			for (int y = area.y; y < area.y + area.height; y++)
				if ((shown.getRGB(x, y) & 0xFFFFFF) == rgb && shown.getRGB(x, y) != before.getRGB(x, y))
					n++;
		return n;
	}

	@Test
	void anExportWithoutTheApplicationRunsWithoutAProgressDisplay() throws Exception {
		java.lang.reflect.Field instance = DialogRegistry.class.getDeclaredField("instance");
		instance.setAccessible(true);
		Object app = instance.get(null);
		instance.set(null, null);
		try {
			assertNull(ChainEvaluator.exportItem(new ArrayList<>(), new Vector32(), new Vector3(0, 0, 1), null, 0, false, 0,
					null, null, null, 1));
		} finally {
			instance.set(null, app);
		}
	}

	@Test
	@SuppressWarnings({ "rawtypes", "unchecked" })
	void anOutlineExportedIntoNoContainerGoesIntoTheEditorsSession() throws Exception {
		ViewerWindow window = ViewerFixture.window();
		Vector32 wall = new Vector32();
		PovPanel view = showWall(wall);
		try {
			// the wall's point of the scan and its plane facing the eye, as the plane mode takes them at a click
			List<Sample> points = AppWindow.scanPoints(view.getPovLocator());
			Vector32 seed = points.get(0).getPosition();
			for (Sample p : points)
				if (p.getPosition().distance(wall) < seed.distance(wall))
					seed = p.getPosition();
			List<Sample> near = new ArrayList<>();
			for (Sample p : points)
				if (p.getPosition().distance(seed) < 0.25)
					near.add(p);
			Vector32 eye = view.getView().getOrigin(null);
			Evaluator plane = ChainEvaluator.create(seed, new Vector3(eye.x - seed.x, eye.y - seed.y, eye.z - seed.z), near, null);
			double[] basis = Projector.fromPoint2(plane.getParams()[0], plane.getParams()[1]);
			Object selected = AppRegistry.getSelectedItem();
			assertNull(ChainEvaluator.exportItem((List) List.of(points), seed, new Vector3(basis[0], basis[1], basis[2]), null, 0, false, 0,
					null, "track=", null, 1));
			SceneObject outline = assertInstanceOf(SceneObject.class, AppRegistry.getSelectedItem());
			assertNotSame(selected, outline);
			List<Object> session = AppRegistry.current().getEditor().getDefault().getContainer().getItems();
			assertTrue(session.contains(outline), "the outline is in the editor's session");
			AppEnvironment.removeObject(outline);
			DialogRegistry.forEach(env -> env.dispatch(v -> v.getView().hideItem(outline), false));
		} finally {
			SketchFitterTest.leaveScan(window);
		}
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

	/** Shows the wall scan ahead of the panorama's view and sets the point to a point of the wall ahead, beside the pipe. */
	private static PovPanel showWall(Vector32 wall) throws Exception {
		Vector3 ahead = SphereItemTest.panorama().getView().getViewDirection();
		Vector3 flat = new Vector3(ahead.x, 0, ahead.z);
		flat.normalize();
		PovPanel view = SketchFitterTest.showScan("wall-scan.png", new Vector32(2 * flat.x, 0, 2 * flat.z), 0.2);
		wall.set(flat.x - 0.3 * flat.z, 0.3, flat.z + 0.3 * flat.x);
		wall.scale(5 / Math.max(Math.abs(wall.x), Math.abs(wall.z)));
		return view;
	}
}
