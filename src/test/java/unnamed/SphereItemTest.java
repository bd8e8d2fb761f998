package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;

import geom.Coord3f;
import geom.DoublePoint;
import geom.Vector3;
import geom.Vector32;

/** The sphere item in the viewer window's 3D view: made by a click and a drag, resized, measured and saved. */
class SphereItemTest {

	/** The viewer's 3D camera, looking from (0, 0, 10) at the origin. */
	static BufferedCanvas3D camera() throws Exception {
		return camera(new Vector32(0, 0, 10), new Vector32());
	}

	/** The viewer's 3D camera, looking from the eye at the target. */
	static BufferedCanvas3D camera(Vector32 eye, Vector32 target) throws Exception {
		BufferedCanvas3D[] camera = new BufferedCanvas3D[1];
		ViewerFixture.onEdt(() -> {
			try {
				camera[0] = ViewerFixture.view3D().getCanvas().getView();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			camera[0].updatePosition(eye, null, target, null, false, true);
		});
		// the canvas takes its new place at a later frame: till then the target does not show in the middle
		for (int i = 0; i < 100; i++) {
			DoublePoint p = camera[0].project(target);
			if (Math.abs(p.x - camera[0].getWidth() / 2.0) < 2 && Math.abs(p.y - camera[0].getHeight() / 2.0) < 2)
				break;
			Thread.sleep(100);
		}
		Thread.sleep(200);
		return camera[0];
	}

	/** The panorama of the viewer window, shown and drawn: its picture is under the clicks. */
	static PovPanel panorama() throws Exception {
		PovPanel view = ViewerFixture.shownPanorama();
		ViewerFixture.onEdt(() -> view.setActive(true));
		// the canvas takes its pick rays from the frames it drew: wait for one
		DialogWatcher.until(() -> !view.getView().projectPoint(20, 30).equals(view.getView().projectPoint(60, 30)), 10,
				"a frame of the panorama");
		// and the scene's last changes taken in: a pick may meet a node just taken out (Java3D asserts it)
		DialogWatcher.until(() -> {
			try {
				view.pickAt(60, 30, null, false, false, 0, false);
				return true;
			} catch (AssertionError e) {
				return false;
			}
		}, 10, "the panorama's scene settled");
		return view;
	}

	/** The button of the window's creation-mode bar with that command; null when the bar has none. */
	static AbstractButton modeButton(ViewerWindow window, String command) {
		for (Component c : window.getModeBar().getComponents())
			if (c instanceof AbstractButton button && command.equals(button.getActionCommand()))
				return button;
		return null;
	}

	static void pressMode(ViewerWindow window, String command) throws Exception {
		ViewerFixture.onEdt(modeButton(window, command)::doClick);
	}

	/** The point the view picks at the canvas position. */
	static Vector32 pick(Flags view, int x, int y) {
		return view.pickAt(x, y, null, false, false, 0, false).getPosition();
	}

	@Test
	void theSphereModeMakesTheSphereOfTheFirstClickAndAPointOfItsSurface() throws Exception {
		// a licence with the volume objects: the window opened with it offers the sphere
		Debug.VolumeObjectCreation.setEnabled(true);
		ViewerWindow window = ViewerFixture.window();
		if (modeButton(window, "VOLUME_SPHERE") == null) {
			ViewerFixture.onEdt(window::dispose);
			window = ViewerFixture.window();
		}
		Debug.VolumeObjectCreation.setEnabled(false);
		PovPanel view = panorama();
		BufferedCanvas3D canvas = view.getView();
		Vector32 centre = pick(view, 40, 30);
		int items = AppEnvironment.getObjects().size();

		pressMode(window, "VOLUME_SPHERE");
		ViewerFixture.click(canvas, 40, 30);
		ViewerFixture.click(canvas, 90, 30);

		SphereItem sphere = assertInstanceOf(SphereItem.class, AppRegistry.getSelectedItem());
		assertTrue(new Vector32(sphere.getCenter()).epsilonEquals(centre, 1e-6), sphere.getCenter().toString());
		// the second click's ray meets the plane through the centre, square to the view, on the surface
		Vector3 d = canvas.getViewDirection();
		Vector32 eye = canvas.getOrigin(null);
		Vector3 ray = canvas.projectDirection(90, 30, null);
		double t = VectorMath.dot(VectorMath.difference(eye, centre), d) / VectorMath.dot(ray, d);
		assertEquals(VectorMath.offset(eye, ray, t).distance(centre), sphere.getRadius(false), 1e-4);
		assertTrue(AppEnvironment.getObjects().contains(sphere), "the sphere is the project's");
		assertNotNull(canvas.getItemNode(sphere), "the view draws it");
		assertNotNull(ViewerFixture.view3D().getCanvas().getView().getItemNode(sphere), "the 3D view too");

		// "select" goes back to picking: a click makes nothing
		pressMode(window, "SELECT");
		ViewerFixture.click(canvas, 200, 60);
		assertEquals(items + 1, AppEnvironment.getObjects().size());
		ViewerFixture.env().discard(sphere);
		assertNull(canvas.getItemNode(sphere));
	}

	@Test
	void clickPlacesTheCentreAndTheDragSetsTheRadius() throws Exception {
		BufferedCanvas3D camera = camera();
		SphereItem sphere = new SphereItem();
		TransformHandle handle = TransformHandle.getInstance();

		sphere.placePoint(handle, camera, new Vector32(1, 1, 0), new Vector3(0, 0, 1), null, false);
		assertEquals(1, sphere.getStage());
		assertEquals(new Coord3f(1f, 1f, 0f), sphere.getCenter());
		// the drag ends 2 m right of the centre, in the plane facing the camera
		sphere.placePoint(handle, camera, new Vector32(3, 1, 0), new Vector3(0, 0, 1), null, false);
		sphere.updateBounds();

		assertEquals(2, sphere.getStage());
		assertEquals(2.0, sphere.getRadius(false), 0.05);
		assertTrue(sphere.isDefined());
		assertEquals(4 * Math.PI * 4, sphere.computeArea(), 2.0);
		assertTrue(sphere.containsPoint(1, 2.5, 0));
		assertFalse(sphere.containsPoint(1, 3.5, 0));
		assertEquals(1.0, sphere.distanceTo(4, 1, 0), 0.05);

		// a ray from the camera through the centre meets the front of the sphere
		Hit hit = sphere.intersectRay(new Vector32(1, 1, 10), new Vector3(0, 0, -1));
		assertNotNull(hit);
		assertEquals(sphere.getRadius(false), hit.getHitPoint().z, 1e-4);
		assertNull(sphere.intersectRay(new Vector32(5, 1, 10), new Vector3(0, 0, -1)));
	}

	@Test
	void draggingACornerHandleScalesTheRadius() throws Exception {
		BufferedCanvas3D camera = camera();
		SphereItem sphere = new SphereItem();
		sphere.moveTo(new Coord3f(0f, 0f, 0f));
		sphere.setRadius(1.0, true);
		sphere.initialize();
		TransformHandle handle = TransformHandle.getInstance();
		handle.reset();

		// the front upper right corner of the box round the sphere: handle 2 + 6
		Coord3f corner = sphere.getHandlePoint(8, false);
		DoublePoint press = camera.project(new Vector32(corner));
		DoublePoint centre = camera.project(new Vector32());
		assertEquals(8, sphere.pickHandle((int) Math.round(press.x), (int) Math.round(press.y), camera, null, 4));
		sphere.setActiveHandle(8);
		int x = (int) Math.round(centre.x + 2 * (press.x - centre.x));
		int y = (int) Math.round(centre.y + 2 * (press.y - centre.y));
		DragEvent drag = new DragEvent(x, y, (int) Math.round(press.x), (int) Math.round(press.y));
		assertTrue(sphere.onHandleDrag(handle, camera, drag, x, y, null, false, null));
		assertEquals(2.0, sphere.getRadius(false), 0.05);
		handle.reset();
	}

	@Test
	void volumeSetsTheRadiusAndAreaIsReadOnly() {
		SphereItem sphere = new SphereItem();
		sphere.setRadius(1.0, true);
		sphere.initialize();

		assertTrue(sphere.setOptionValue(SphereOption.VOLUME, new Measure<>(VolumeUnit.METRE3, 4.0 / 3.0 * Math.PI * 27), false));
		assertEquals(3.0, sphere.getRadius(false), 1e-5);
		assertEquals(36 * Math.PI, ((Measure<?>) sphere.getOptionValue(SphereOption.AREA)).doubleValue(), 1e-4);
		assertEquals(ActionState.READ_ONLY, sphere.getOptionState(SphereOption.VOLUME, null));
		// a length is no volume
		assertFalse(sphere.setOptionValue(SphereOption.VOLUME, new Measure<>(LengthUnit.METRE, 2), false));
		assertFalse(sphere.setOptionValue(SphereOption.AREA, new Measure<>(AreaUnit.METRE2, 2), false));
		assertEquals(3.0, sphere.getRadius(false), 1e-5);
		// the smallest sphere has the smallest size as diameter
		sphere.setRadius(-0.001, true);
		assertEquals(Config3.minSize / 2, sphere.getRadius(false), 1e-6);
	}

	@Test
	void volumeOfAScaledSphereIsItsVolumeInMetres() {
		SphereItem sphere = new SphereItem();
		sphere.setScale(2f);
		sphere.setRadius(3.0, true);
		sphere.initialize();

		assertEquals(3.0, sphere.getRadius(false), 1e-5);
		assertEquals(36 * Math.PI, ((Measure<?>) sphere.getOptionValue(SphereOption.VOLUME)).doubleValue(), 1e-3);
		assertEquals(36 * Math.PI, ((Measure<?>) sphere.getOptionValue(SphereOption.AREA)).doubleValue(), 1e-3);
	}

	@Test
	void savedSphereReadsBackEqual(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) {
		SphereItem sphere = new SphereItem();
		sphere.moveTo(new Coord3f(1.5f, -2f, 0.25f));
		sphere.setRadius(0.75, true);
		sphere.initialize();

		List<String> lines = sphere.describeProperties();
		SphereItem read = new SphereItem();
		read.readLines(lines, new Context2(dir));

		assertTrue(read.isDefined());
		assertEquals(sphere.getCenter(), read.getCenter());
		assertEquals(sphere.getRadius(false), read.getRadius(false), 1e-6);
		assertEquals(sphere.computeVolume(), read.computeVolume(), 1e-6);
	}

	@Test
	void meshForExportIsTheSphere() {
		SphereItem sphere = new SphereItem();
		sphere.moveTo(new Coord3f(0f, 0f, 0f));
		sphere.setRadius(2.0, true);
		sphere.initialize();

		Report mesh = sphere.buildGeometry();
		for (int i = 0; i < mesh.vertices.length; i++)
			assertEquals(2.0, mesh.getWorldVertex(i).distance(new Vector32()), 1e-4);
		assertEquals(1280, mesh.triangles.size());
	}
}
