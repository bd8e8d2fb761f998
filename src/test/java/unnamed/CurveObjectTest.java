package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Map;

import org.junit.jupiter.api.Test;

import geom.DoublePoint;
import geom.Vector3;
import geom.Vector32;

/** The circle-frame object: placed on its source frame, dragged in the view, snapped to a surface, saved. */
class CurveObjectTest {

	/** A curve object placed on the frame at the origin whose normal is n. */
	static CurveObject curve(Vector32 origin, Vector3 n) {
		Constraints source = new Constraints();
		source.setDirection(n, true);
		source.setOrigin(origin);
		PropertyBag template = new PropertyBag();
		template.put("source", source);
		template.put("caption", "Ring 1");
		template.put("sizeX", 0.1);
		template.put("sizeY", 0.1);
		CurveObject curve = new CurveObject();
		curve.setTemplate(template);
		curve.onInit(null);
		// Fails here if the template's source cannot be loaded, so every test starts from a placed
		// frame.
		assertTrue(curve.loadFromSource());
		return curve;
	}

	/**
	 * A view from a camera at (0, 0, 10) looking down -z in perspective, 1000 pixels a unit at one unit's distance,
	 * the view's centre at pixel (400, 300), y up.
	 */
	static Constraint view() {
		Vector32 eye = new Vector32(0, 0, 10);
		return new Constraint() {
			public DoublePoint project(Vector32 p) {
				double d = eye.z - p.z;
				// Worked example: a point at z = 0 is d = 10 from the eye, so one unit is 100
				// pixels. The point (0.5, 0.5, 0) falls at (450, 250).
				return new DoublePoint(400 + 1000 * (p.x - eye.x) / d, 300 - 1000 * (p.y - eye.y) / d);
			}

			public ProjectionType getProjectionType() {
				return ProjectionType.PERSPECTIVE;
			}

			public void getViewVectors(Vector3 direction, Vector32 position, Vector3 up, Location frame) {
				direction.set(0, 0, -1);
				position.set(eye);
				up.set(0, 1, 0);
			}

			public Vector32 projectPoint(int x, int y) {
				// The inverse of project at d = 1: it gives the point one unit in front of the eye
				// under the pixel.
				return new Vector32(eye.x + (x - 400) / 1000.0, eye.y - (y - 300) / 1000.0, eye.z - 1);
			}

			public Vector3 projectDirection(int x, int y, Location frame) {
				Vector3 d = new Vector3((x - 400) / 1000.0, -(y - 300) / 1000.0, -1);
				d.normalize();
				return d;
			}

			public Vector32 getOrigin(Location frame) {
				return new Vector32(eye);
			}

			public Flags getFlags() {
				return null;
			}

			public org.jogamp.java3d.utils.picking.PickCanvas getPickCanvas() {
				return null;
			}
		};
	}

	@Test
	void dragInTheViewCarriesTheFrameWithThePointer() throws Exception {
		Constraint camera = view();
		CurveObject curve = curve(new Vector32(0.5, 0.5, 0), new Vector3(0, 0, 1));
		DoublePoint start = camera.project(curve.getPosition());
		// Rounded because the event takes whole pixels; the one-pixel tolerance below allows for
		// this rounding.
		int pressX = (int) Math.round(start.x), pressY = (int) Math.round(start.y);

		// A drag of 40 pixels right and 25 up. At the frame's distance of 10 this is 0.4 and 0.25
		// units.
		boolean moved = curve.applyEdit(new TransformHandle(), camera, new UiEvent(pressX + 40, pressY - 25, pressX, pressY),
				pressX + 40, pressY - 25, null, false, null);

		assertTrue(moved);
		DoublePoint now = camera.project(curve.getPosition());
		assertEquals(start.x + 40, now.x, 1.0);
		assertEquals(start.y - 25, now.y, 1.0);
		// it stays in the plane it was dragged in
		assertEquals(0.0, curve.getPosition().z, 1e-6);
		assertEquals("Ring 1", curve.getCaption());
	}

	@Test
	void endsSnapOntoASurfaceCloseBy() {
		// A 2 x 2 panel through the origin facing +y, added to the shared environment so that
		// snapping can find it.
		QuadPanel floor = QuadPanelTest.panel(new Vector32(0, 0, 0), new Vector3(0, 1, 0), 2.0, 2.0);
		AppEnvironment.addElement(floor);
		try {
			Vector3 tilted = new Vector3(0.1, 1, 0.05);
			tilted.normalize();
			// The two frames differ only in height: 0.004 above the floor snaps and 0.05 does not.
			CurveObject near = curve(new Vector32(0.3, 0.004, 0.2), tilted);
			CurveObject far = curve(new Vector32(0.3, 0.05, 0.2), tilted);

			assertTrue(near.tryMergeEnds());
			assertFalse(far.tryMergeEnds());

			// Taken as an absolute value because the snapped normal may face either side of the
			// floor.
			assertEquals(1.0, Math.abs(near.getDirection().y), 1e-6);
			assertEquals(0.0, near.getPosition().y, 1e-5);
			assertEquals(0.3, near.getPosition().x, 1e-3);
			assertEquals(0.05, far.getPosition().y, 1e-9);
			// With snapping off, no merge happens even for the frame that already lies on the
			// surface.
			near.setSnappingEnabled(false);
			assertFalse(near.tryMergeEnds());
		} finally {
			// Removed in finally so that the panel cannot make frames snap in other tests.
			AppEnvironment.removeElement(floor);
		}
	}

	@Test
	void centreAndDirectionAttributesAreTheFramesInTheItemsCoordinates() {
		Vector3 n = new Vector3(0, 0.6, 0.8);
		CurveObject curve = curve(new Vector32(1.5, -2, 0.25), n);

		Map<OptionKey, String> labels = curve.getDetailLabels();
		Map<OptionKey, String> values = curve.getDetailValues();

		assertEquals("Centre X", labels.get(CenterKey.CENTER_X));
		assertEquals("Normal Z", labels.get(DirectionKey.DIR_Z_Z));
		assertEquals(1.5, number(values.get(CenterKey.CENTER_X)), 1e-5);
		assertEquals(-2.0, number(values.get(CenterKey.CENTER_Y)), 1e-5);
		assertEquals(0.25, number(values.get(CenterKey.CENTER_Z)), 1e-5);
		assertEquals(0.6, number(values.get(DirectionKey.DIR_Z_Y)), 1e-5);
		assertEquals(0.8, number(values.get(DirectionKey.DIR_Z_Z)), 1e-5);
		// Checked as an exact count, so an attribute added or lost fails here.
		assertEquals(12, values.size());
	}

	@Test
	void binaryStateReadsBackTheSameFrame() throws Exception {
		Vector3 n = new Vector3(0.3, -0.4, 0.5);
		n.normalize();
		CurveObject curve = curve(new Vector32(1, 2, 3), n);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DataOutputStream out = new DataOutputStream(bytes)) {
			curve.writeState(new SaveContext().setStream(out));
		}

		CurveObject read = new CurveObject();
		assertTrue(read.readState(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), null, null));

		assertEquals(0.0, read.getPosition().distance(new Vector32(1, 2, 3)), 1e-6);
		assertEquals(1.0, read.getDirection().dot(n), 1e-6);
		// The frame's x axis is compared too, so the turn about the normal is read back as well as
		// the normal itself.
		assertEquals(curve.getFrame(1).getXAxis().x, read.getFrame(1).getXAxis().x, 1e-6);
		// Three zero bytes are too few for a state: reading gives false instead of throwing.
		assertFalse(read.readState(new DataInputStream(new ByteArrayInputStream(new byte[3])), null, null));
	}

	static double number(String text) {
		// Values come formatted for the user's locale: a decimal comma becomes a point, and a
		// no-break space at either end is trimmed like a space.
		return Double.parseDouble(text.replace(',', '.').replace('\u00a0', ' ').trim());
	}
}
