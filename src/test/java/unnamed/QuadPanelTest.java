package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import javafx.util.Pair;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geom.DoublePoint;
import geom.Point3f;
import geom.Vector3;
import geom.Vector32;

/** The panel element: placed from its template, built on its frame, edited in a view, measured, saved and textured. */
class QuadPanelTest {

	/** A panel ("panel" type, named Q1, 2 cm thick) of the size on the frame at the origin whose normal is n. */
	static QuadPanel panel(Vector32 origin, Vector3 n, double sizeX, double sizeY) {
		PropertyBag template = new PropertyBag();
		template.put("type", "panel");
		template.put("name", "Q1");
		// 0.02 m is the 2 cm thickness.
		template.put("sizeZ", 0.02);
		QuadPanel panel = new QuadPanel();
		panel.setTemplate(template);
		panel.place(new AxisFrame(SurfaceElementTest.frame(origin, n)), sizeX, sizeY);
		return panel;
	}

	/** A panel facing the camera of {@link CurveObjectTest#view()}, built on its frame. */
	static QuadPanel builtPanel() {
		// 0.6 by 0.4 centred on the origin: vertex 0 lies at (-0.3, -0.2, 0).
		QuadPanel panel = panel(new Vector32(0, 0, 0), new Vector3(0, 0, 1), 0.6, 0.4);
		assertTrue(panel.tryBuildFromFrame());
		return panel;
	}

	@Test
	void vertexPickedInTheViewFollowsTheDrag() {
		Constraint view = CurveObjectTest.view();
		QuadPanel panel = builtPanel();
		// getVertex gives the panel's own point, which a move changes in place, so it is copied
		// first.
		Point3f corner = new Point3f(panel.getVertex(2));
		DoublePoint at = view.project(new Vector32(corner));

		int index = panel.pickVertex((int) Math.round(at.x), (int) Math.round(at.y), view, null, 6);
		assertEquals(2, index);
		TransformHandle handle = TransformHandle.getInstance();
		// The handle is one shared instance; target and mode are reset in finally so later tests
		// start without them.
		try {
			handle.setTarget(panel);
			handle.transformMode = TransformMode.TRANSLATE;
			panel.setActiveVertex(index);
			Event2 drag = new Event2();
			// Screen y grows downwards, so 20 pixels up moves the corner +0.2 m along y.
			drag.x = (int) Math.round(at.x) + 50;
			drag.y = (int) Math.round(at.y) - 20;

			assertTrue(panel.moveVertex(handle, view, drag, (int) Math.round(at.x), (int) Math.round(at.y), null, false, null));
		} finally {
			handle.setTarget(null);
			handle.transformMode = TransformMode.DEFAULT;
		}
		// the camera is 10 m away, 1000 pixels a metre at 1 m: 50 pixels are 0.5 m on the panel
		assertEquals(corner.x + 0.5, panel.getVertex(2).x, 0.01);
		assertEquals(corner.y + 0.2, panel.getVertex(2).y, 0.01);
		// Only the active vertex follows the drag; vertex 0 stays.
		assertEquals(0.0, panel.getVertex(0).distance(new Point3f(-0.3f, -0.2f, 0)), 1e-6);
		assertTrue(panel.isModified());
	}

	@Test
	void guidesShowWhereTheBuiltPanelLeftItsBase() {
		Constraint view = CurveObjectTest.view();
		QuadPanel panel = builtPanel();
		TransformHandle handle = TransformHandle.getInstance();
		try {
			handle.setTarget(panel);
			handle.transformMode = TransformMode.TRANSLATE;
			assertEquals(0, cyanPixels(panel, view));
			// the panel's face moved off its base: the guides join the corners to the base's
			panel.getVertex(2).x += 0.2f;
			panel.getVertex(1).x += 0.2f;
			panel.recalculate();
			assertTrue(cyanPixels(panel, view) > 30);
			// showGuides is global and set back to true in finally.
			Defaults.showGuides = false;
			assertEquals(0, cyanPixels(panel, view));
		} finally {
			Defaults.showGuides = true;
			handle.setTarget(null);
			handle.transformMode = TransformMode.DEFAULT;
		}
	}

	private static int cyanPixels(QuadPanel panel, Constraint view) {
		BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		panel.paintSelection(view, g);
		g.dispose();
		int count = 0;
		for (int y = 0; y < 600; y++)
			for (int x = 0; x < 800; x++)
				if (cyanish(new Color(image.getRGB(x, y))))
					count++;
		return count;
	}

	private static boolean cyanish(Color c) {
		// Loose bounds count blended edge pixels of the guides too.
		return c.getRed() < 100 && c.getGreen() > 120 && c.getBlue() > 120;
	}

	@Test
	void builtOnAnotherFrameTheVerticesKeepTheOrderOfTheBaseCorners() {
		QuadPanel panel = panel(new Vector32(0, 0, 0), new Vector3(0, 0, 1), 0.6, 0.4);
		// the measured frame: the base turned half round and 1 cm off
		Constraints turned = new Constraints();
		// Axes -x and -y turn the base half round about z; its normal stays +z.
		turned.setAxes(new Vector3(-1, 0, 0), new Vector3(0, -1, 0), true, true);
		turned.setOrigin(new Vector32(0.01, 0, 0));

		// The vertices keep the order of the base corners, each 0.01 from its own corner.
		panel.buildVertices(new AxisFrame(turned), 0, 0);

		List<Point3f> base = panel.getBaseVertices();
		for (int i = 0; i < 4; i++)
			assertEquals(0.01, panel.getVertex(i).distance(base.get(i)), 1e-6);
		assertEquals(1.0, panel.getNormal().z, 1e-9);
	}

	@Test
	void propertyPairsAndNumericPropertiesDescribeThePanel() {
		QuadPanel panel = panel(new Vector32(1, 2, 3), new Vector3(0, 0, 1), 0.6, 0.4);
		panel.tryBuildFromFrame();
		panel.setValue("material", "oak", false);

		List<Pair<String, String>> pairs = panel.getDisplayPairs("");
		Map<OptionKey, String> labels = panel.getNumericProps();
		Map<OptionKey, String> values = panel.getComputedProps();

		assertEquals("Outline", pairs.get(0).getKey());
		assertEquals(new Pair<>("material", "oak"), pairs.get(1));
		// Sizes of 0.6 and 0.4 m show as 600 and 400 in the value.
		assertTrue(pairs.contains(new Pair<>("Size", "600400")));
		assertEquals(16, pairs.size());
		assertEquals("Centre X", labels.get(CenterKey.CENTER_X));
		assertEquals("Width", labels.get(ExportDefaults.WIDTH));
		assertEquals(1.0, CurveObjectTest.number(values.get(CenterKey.CENTER_X)), 1e-5);
		assertEquals(3.0, CurveObjectTest.number(values.get(CenterKey.CENTER_Z)), 1e-5);
		assertEquals(1.0, CurveObjectTest.number(values.get(ExportDefaults.DIR_Z_Z)), 1e-5);
		assertEquals(0.6, CurveObjectTest.number(values.get(ExportDefaults.WIDTH)), 1e-5);
		assertEquals(0.4, CurveObjectTest.number(values.get(ExportDefaults.HEIGHT)), 1e-5);
		// A normal of (0, 1, 0) reads as facing up.
		assertEquals("Facing up", panel(new Vector32(), new Vector3(0, 1, 0), 1, 1).getOrientation());
	}

	@Test
	void binaryAndTextFormsReadBackTheSamePanel() throws Exception {
		QuadPanel panel = panel(new Vector32(1, 2, 3), new Vector3(0, 1, 0), 0.6, 0.4);
		panel.tryBuildFromFrame();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DataOutputStream out = new DataOutputStream(bytes)) {
			panel.saveTo(new OutputContext(out));
		}

		QuadPanel binary = new QuadPanel();
		assertTrue(binary.readFrom(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), null, null));
		QuadPanel text = new QuadPanel();
		text.loadFrom(panel.getInfoLines(), null);

		for (QuadPanel read : List.of(binary, text)) {
			assertEquals("panel", read.getTypeKey());
			assertEquals("Q1", read.getLabel());
			assertEquals(0.6, read.getLengthX(), 1e-9);
			for (int i = 0; i < 4; i++) {
				assertEquals(0.0, read.getVertex(i).distance(panel.getVertex(i)), 1e-5);
				assertEquals(0.0, read.getBaseVertices().get(i).distance(panel.getBaseVertices().get(i)), 1e-5);
			}
			assertEquals(1.0, read.getNormal().y, 1e-6);
		}
		// Five zero bytes are refused with false rather than an exception.
		assertFalse(new QuadPanel().readFrom(new DataInputStream(new ByteArrayInputStream(new byte[5])), null, null));
	}

	@Test
	void textureComesFromAPhotoOfThePanelAndItsPhysicalWidth(@TempDir Path dir) throws Exception {
		QuadPanel panel = builtPanel();
		List<Point3f> before = List.copyOf(panel.getVertices());
		// a photo 1 m wide of the panel, less its insets, dark on a light ground
		double width = 1.0;
		int pixels = 500;
		// 500 pixels over 1 m: 2 mm a pixel.
		double half = 0.5 * width, perPixel = width / pixels;
		double insetX = 0.3 - Defaults.textureInset, insetY = 0.2 - Defaults.textureInset;
		BufferedImage photo = new BufferedImage(pixels, pixels, BufferedImage.TYPE_INT_RGB);
		for (int row = 0; row < pixels; row++)
			for (int col = 0; col < pixels; col++) {
				// Pixel centres, y flipped as rows go down: column 0 gives x = -0.499.
				double x = (col + 0.5) * perPixel - half, y = half - (row + 0.5) * perPixel;
				photo.setRGB(col, row, Math.abs(x) <= insetX && Math.abs(y) <= insetY ? 0x202020 : 0xf0f0f0);
			}
		Path file = dir.resolve("panel.png");
		ImageIO.write(photo, "png", file.toFile());

		// Without an image there is no texture.
		assertFalse(panel.generateTexture());
		panel.addImage(file.toString(), width);
		assertTrue(panel.generateTexture());
		// the panel keeps its place: its corners stay where they were
		for (Point3f corner : before)
			assertTrue(panel.getVertices().stream().anyMatch(v -> v.distance(corner) < 1e-4), corner + " moved");

		// the same photo said to be twice as wide shows a mark twice the panel's size
		QuadPanel wrong = builtPanel();
		// At twice the width the dark mark measures 1.2 by 0.8 m less the insets, which does not
		// fit the panel.
		wrong.addImage(file.toString(), 2 * width);
		assertFalse(wrong.generateTexture());
	}

	@Test
	void builtPanelIsDrawnInTheViewersView() throws Exception {
		BufferedCanvas3D camera = SphereItemTest.camera();
		QuadPanel panel = builtPanel();
		org.jogamp.java3d.BranchGroup group = new org.jogamp.java3d.BranchGroup();

		panel.addToScene(group, camera, new SceneOptions());

		// The face is the first child added to the group.
		org.jogamp.java3d.Shape3D face = (org.jogamp.java3d.Shape3D) group.getChild(0);
		org.jogamp.java3d.GeometryArray quad = (org.jogamp.java3d.GeometryArray) face.getGeometry();
		for (int i = 0; i < 4; i++) {
			org.jogamp.vecmath.Point3d p = new org.jogamp.vecmath.Point3d();
			quad.getCoordinate(i, p);
			assertEquals(0.0, p.distance(new org.jogamp.vecmath.Point3d(panel.getVertex(i).x, panel.getVertex(i).y,
					panel.getVertex(i).z)), 1e-6);
		}
	}
}
