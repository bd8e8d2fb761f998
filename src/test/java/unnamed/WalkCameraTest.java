package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.Box;
import org.jogamp.java3d.utils.geometry.Primitive;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import geom.DoublePoint;
import geom.Vector3;
import geom.Vector32;

/** The camera of a walk view: a Java3D canvas that is placed, projects, picks its scene and walks on the arrow keys. */
class WalkCameraTest {

	private JFrame frame;
	private Flags view;
	private BufferedCanvas3D camera;

	@BeforeEach
	void show() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			view = new Flags(null, false, false, ViewMode.VIEW3D);
			camera = view.getView();
			// a floor: a flat box whose top lies at y = 0
			BranchGroup floor = new BranchGroup();
			TransformGroup place = new TransformGroup();
			Transform3D t = new Transform3D();
			t.setTranslation(new Vector3d(0, -0.5, 0));
			place.setTransform(t);
			place.addChild(new Box(10f, 0.5f, 10f, Primitive.GENERATE_NORMALS | Primitive.ENABLE_GEOMETRY_PICKING, null));
			floor.addChild(place);
			camera.getSceneRoot().addChild(floor);
			camera.commit();
			view.setLayout(new BorderLayout());
			view.add(camera, BorderLayout.CENTER);
			frame = new JFrame();
			frame.add(view);
			frame.setSize(400, 300);
			frame.setVisible(true);
		});
		Thread.sleep(1000);
	}

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	@Test
	void placesProjectsAndPicks() throws Exception {
		Vector32 eye = new Vector32(0, 2, 10);
		camera.updatePosition(eye, null, new Vector32(0, 2, 0), null, false, true);
		// the canvas takes the new place at its next frame
		Thread.sleep(500);

		Vector3 direction = new Vector3();
		Vector32 position = new Vector32();
		Vector3 up = new Vector3();
		camera.getViewVectors(direction, position, up, null);
		assertEquals(-1.0, direction.z, 1e-6);
		assertEquals(1.0, up.y, 1e-6);
		assertEquals(10.0, position.z, 1e-6);
		assertEquals(new Vector32(0, 2, 0), camera.getPosition(null));

		// the point looked at lands in the middle of the canvas
		DoublePoint middle = camera.project(new Vector32(0, 2, 0));
		assertEquals(camera.getWidth() / 2.0, middle.x, 1.5);
		assertEquals(camera.getHeight() / 2.0, middle.y, 1.5);
		Vector3 ray = camera.projectDirection(camera.getWidth() / 2, camera.getHeight() / 2, null);
		assertEquals(-1.0, ray.z, 0.01);

		// a ray down from above the floor meets its top
		ClickEvent hit = camera.getPicker().pick(new Vector32(1, 3, 1), new Vector3(0, -1, 0));
		assertNotNull(hit);
		assertEquals(0.0, hit.getHit().getPoint().y, 1e-4);
		assertEquals(null, camera.getPicker().pick(new Vector32(20, 3, 20), new Vector3(0, -1, 0)));
	}

	@Test
	void framingAnUnsetBoxTurnsTheCameraToTheCenter() {
		camera.updatePosition(new Vector32(0, 2, 10), null, new Vector32(0, 2, 0), null, false, true);
		camera.moveTo(new Bounds2(), new Vector32(0, 2, -5), false);
		assertEquals(-1.0, camera.getViewDirection().z, 1e-6);
		assertEquals(10.0, camera.getOrigin(null).z, 1e-6);
		assertEquals(new Vector32(0, 2, -5), camera.getPosition(null));
	}

	@Test
	void walksOnArrowKeys() {
		camera.updatePosition(new Vector32(0, 1.7, 0), null, new Vector32(0, 1.7, -1), null, false, true);
		view.walker.setGravity(true);
		view.walker.setSpeed(10f);
		view.controller.keyPressed(new KeyEvent(camera, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED));
		Vector32 origin = camera.getOrigin(null);
		assertEquals(-1.0, origin.z, 1e-6);
		assertEquals(1.7, origin.y, 1e-6);

		view.controller.setEnabled(false);
		view.controller.keyPressed(new KeyEvent(camera, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED));
		assertEquals(-1.0, camera.getOrigin(null).z, 1e-6);
		assertTrue(view.getProjectionType() == ProjectionType.PERSPECTIVE);
	}
}
