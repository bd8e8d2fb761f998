package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Group;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.java3d.TriangleArray;
import org.junit.jupiter.api.Test;

import geom.DoublePoint;
import geom.Point3f;
import geom.Vector3;
import geom.Vector3f;
import geom.Vector32;

/** The prism item: made from a polygon and a height, measured, edited, exported and saved. */
class ExtrudedPolygonTest {

	static final Vector3f UP = new Vector3f(0f, 1f, 0f);

	/** A w by d rectangle in the plane y = 0 with its first corner at (x0, 0, z0). */
	static List<Point3f> rectangle(float x0, float z0, float w, float d) {
		List<Point3f> points = new ArrayList<>();
		points.add(new Point3f(x0, 0f, z0 + d));
		points.add(new Point3f(x0 + w, 0f, z0 + d));
		points.add(new Point3f(x0 + w, 0f, z0));
		points.add(new Point3f(x0, 0f, z0));
		return points;
	}

	static ExtrudedPolygon prism(List<Point3f> base, double height) {
		ExtrudedPolygon prism = new ExtrudedPolygon();
		prism.resizeVertices(base, null, UP, height, false);
		prism.refresh();
		return prism;
	}

	@Test
	void thePrismModeMakesThePrismOfTheClickedCornersAndTheHeightClick() throws Exception {
		ViewerWindow window = ViewerFixture.window();
		PovPanel view = SphereItemTest.panorama();
		BufferedCanvas3D canvas = view.getView();
		int cx = canvas.getWidth() / 2, cy = canvas.getHeight() / 2;
		int[][] corners = { { cx - 60, cy - 40 }, { cx + 60, cy - 40 }, { cx + 60, cy + 40 }, { cx - 60, cy + 40 } };
		List<Vector32> base = new ArrayList<>();
		for (int[] c : corners)
			base.add(SphereItemTest.pick(view, c[0], c[1]));
		Vector32 top = SphereItemTest.pick(view, cx, cy - 100);

		SphereItemTest.pressMode(window, "SOLID_PRISM");
		for (int[] c : corners)
			ViewerFixture.click(canvas, c[0], c[1]);
		// a click on the first corner closes the base, the next one gives the height
		ViewerFixture.click(canvas, corners[0][0], corners[0][1]);
		ViewerFixture.click(canvas, cx, cy - 100);

		ExtrudedPolygon prism = assertInstanceOf(ExtrudedPolygon.class, AppRegistry.getSelectedItem());
		// the corners' quadrilateral: its area is half the cross product of its diagonals, square to its plane
		Vector3 normal = new Vector3();
		normal.cross(VectorMath.difference(base.get(0), base.get(2)), VectorMath.difference(base.get(1), base.get(3)));
		double area = normal.length() / 2;
		normal.normalize();
		double height = Math.abs(VectorMath.dot(VectorMath.difference(base.get(0), top), normal));
		assertEquals(area, prism.getBaseArea(), area * 1e-3);
		assertEquals(height, prism.getHeight(true), height * 1e-3);
		assertEquals(area * height, prism.getVolume(), area * height * 2e-3);
		assertTrue(AppEnvironment.getObjects().contains(prism), "the prism is the project's");
		assertNotNull(canvas.getItemNode(prism), "the view draws it");
		assertTrue(facesShown(canvas.getItemNode(prism)), "its faces are drawn, not fully transparent");
		SphereItemTest.pressMode(window, "SELECT");
		ViewerFixture.env().discard(prism);
	}

	/** Whether the node holds a shape of triangles (the item's faces) that is not fully transparent. */
	private static boolean facesShown(Node node) {
		if (node instanceof Shape3D shape && shape.getGeometry() instanceof TriangleArray) {
			TransparencyAttributes transparency = shape.getAppearance().getTransparencyAttributes();
			return transparency == null || transparency.getTransparency() < 1f;
		}
		for (java.util.Iterator<Node> children = node instanceof Group group ? group.getAllChildren()
				: java.util.Collections.emptyIterator(); children.hasNext();)
			if (facesShown(children.next()))
				return true;
		return false;
	}

	@Test
	void prismOfARectangleHasItsAreasAndVolume() {
		// off the origin, so that each side's area needs its edge's length
		ExtrudedPolygon prism = prism(rectangle(5f, 7f, 2f, 4f), 3.0);

		assertEquals(8.0, prism.getBaseArea(), 1e-5);
		assertEquals(24.0, prism.getVolume(), 1e-4);
		assertEquals(2 * 8.0 + 2 * (2 * 3) + 2 * (4 * 3), prism.getSurfaceArea(), 1e-4);
		assertEquals(3.0f, prism.getHeight(true), 1e-6f);
		// the top stands above the base, along the polygon's normal
		assertEquals(3.0f, prism.getVertices(5, true).get(0).y, 1e-6f);
	}

	@Test
	void sideFaceInTheFrameLeavesThePrismWhereItIs() {
		ExtrudedPolygon prism = prism(rectangle(0f, 0f, 2f, 2f), 1.0);
		geom.Matrix42 moved = new geom.Matrix42();
		moved.setIdentity();
		moved.setTranslation(new org.jogamp.vecmath.Vector3f(10f, 0f, 0f));
		prism.setTransform(moved);
		List<Point3f> local = new ArrayList<>();
		for (Point3f p : prism.getVertices(1, true))
			local.add(new Point3f(p));
		for (int call = 0; call < 2; call++) {
			List<Point3f> framed = prism.getVertices(1, false);
			for (int i = 0; i < local.size(); i++)
				assertNear(new Point3f(local.get(i).x + 10f, local.get(i).y, local.get(i).z), framed.get(i));
		}
		assertEquals(local, prism.getVertices(1, true));
		assertEquals(4.0, prism.getVolume(), 1e-5);
	}

	@Test
	void baseDrawnTheOtherWayRoundIsTurnedToFaceUp() {
		List<Point3f> clockwise = rectangle(0f, 0f, 2f, 2f);
		java.util.Collections.reverse(clockwise);
		ExtrudedPolygon prism = prism(clockwise, 1.0);
		assertEquals(1.0f, prism.getVertices(5, true).get(0).y, 1e-6f);
		assertEquals(4.0, prism.getVolume(), 1e-5);
	}

	@Test
	void heightAndTopVertexTableEditThePrism() {
		ExtrudedPolygon prism = prism(rectangle(0f, 0f, 2f, 2f), 1.0);
		List<OptionKey> heard = new ArrayList<>();
		prism.addAttributeListener((item, key, old) -> heard.add(key));

		assertTrue(prism.setAttributeValue(ExtrudeAttribute.HEIGHT, new Measure<>(LengthUnit.CENTIMETER, 250), true));
		assertEquals(2.5, ((Measure<?>) prism.getAttributeValue(ExtrudeAttribute.HEIGHT)).doubleValue(), 1e-6);
		assertEquals(10.0, ((Measure<?>) prism.getAttributeValue(ExtrudeAttribute.VOLUME)).doubleValue(), 1e-4);
		assertTrue(heard.contains(ExtrudeAttribute.HEIGHT) && heard.contains(ExtrudeAttribute.VOLUME));
		// a length is wanted: a volume is refused
		assertFalse(prism.setAttributeValue(ExtrudeAttribute.HEIGHT, new Measure<>(VolumeUnit.METRE3, 1), true));
		assertEquals(ActionState.READ_ONLY, prism.getEditState(ExtrudeAttribute.VOLUME, null));

		// the table lists the top's corners; new ones move the base under them
		ListEdit table = (ListEdit) prism.getAttributeValue(ExtrudeAttribute.TOP_VERTEX_TABLE);
		@SuppressWarnings("unchecked")
		VertexHistory<Point3f> top = (VertexHistory<Point3f>) table.getValue();
		assertEquals(4, top.size());
		List<Point3f> wider = new ArrayList<>();
		for (Point3f p : rectangle(0f, 0f, 4f, 2f))
			wider.add(new Point3f(p.x, 2.5f, p.z));
		assertTrue(prism.setAttributeValue(ExtrudeAttribute.TOP_VERTEX_TABLE, new VertexHistory<>(wider, -1), true));
		assertEquals(8.0, prism.getBaseArea(), 1e-4);
		assertEquals(0f, prism.getVertices(0, true).get(0).y, 1e-5f);
		assertEquals(20.0, prism.getVolume(), 1e-3);
	}

	@Test
	void cornerTopFaceAndEdgeDragsInTheViewReshapeThePrism() throws Exception {
		BufferedCanvas3D camera = SphereItemTest.camera(new Vector32(1, 6, 7), new Vector32(1, 0.5, 1));
		// base (0, 0, 2), (2, 0, 2), (2, 0, 0), (0, 0, 0), 1 m high
		ExtrudedPolygon prism = prism(rectangle(0f, 0f, 2f, 2f), 1.0);
		TransformHandle handle = TransformHandle.getInstance();
		// drawn: its 12 edges and one shape of its 6 faces
		org.jogamp.java3d.BranchGroup node = prism.buildBranchGroup(camera);
		int faces = 0, edges = 0;
		for (int i = 0; i < node.numChildren(); i++)
			if (node.getChild(i) instanceof org.jogamp.java3d.Shape3D shape)
				if (shape.numGeometries() == 6)
					faces++;
				else if (shape.getGeometry() instanceof org.jogamp.java3d.LineArray)
					edges++;
		assertEquals(1, faces);
		assertEquals(12, edges);

		// the upright at corner 1 dragged to (3, 0, 3)
		pick(prism, camera, new Vector32(2, 0.5, 2), HitKind.VERTEX, 1);
		DoublePoint to = camera.project(new Vector32(3, 0, 3));
		assertTrue(prism.selectVertex(handle, camera, event(to, camera, new Vector32(2, 0.5, 2)), (int) to.x, (int) to.y,
				null, false, null));
		assertNear(new Point3f(3f, 0f, 3f), prism.getVertices(0, true).get(1));
		assertEquals(6.0, prism.getVolume(), 0.1);

		// the top face lifted to 2 m
		pick(prism, camera, new Vector32(1.5, 1, 2), HitKind.FACE, 5);
		to = camera.project(new Vector32(0, 2, 2));
		assertTrue(prism.selectFace(handle, camera, event(to, camera, new Vector32(1.5, 1, 2)), (int) to.x, (int) to.y, null,
				false, null));
		assertEquals(2.0, prism.getHeight(true), 0.05);
		assertEquals(12.0, prism.getVolume(), 0.2);

		// the top edge over corners 3 and 0 pushed out to x = -1
		pick(prism, camera, new Vector32(0, 2, 1), HitKind.EDGE, 7);
		to = camera.project(new Vector32(-1, 0, 0));
		assertTrue(prism.selectEdge(handle, camera, event(to, camera, new Vector32(0, 2, 1)), (int) to.x, (int) to.y, null,
				false, null));
		assertNear(new Point3f(-1f, 0f, 0f), prism.getVertices(0, true).get(3));
		assertNear(new Point3f(-1f, 0f, 2f), prism.getVertices(0, true).get(0));
		assertEquals(17.0, prism.getVolume(), 0.3);
	}

	static void pick(ExtrudedPolygon prism, Constraint view, Vector32 at, HitKind kind, int index) {
		DoublePoint p = view.project(at);
		assertTrue(prism.pick((int) Math.round(p.x), (int) Math.round(p.y), view, 6));
		assertEquals(kind, prism.getPickState().kind);
		assertEquals(index, prism.getPickState().index);
	}

	static UiEvent event(DoublePoint to, Constraint view, Vector32 pressedAt) {
		DoublePoint press = view.project(pressedAt);
		return new UiEvent((int) to.x, (int) to.y, (int) press.x, (int) press.y);
	}

	static void assertNear(Point3f expected, Point3f actual) {
		assertTrue(expected.distance(actual) < 0.05, expected + " " + actual);
	}

	@Test
	void meshForExportEnclosesTheVolume() {
		ExtrudedPolygon prism = prism(rectangle(1f, 1f, 2f, 3f), 2.0);
		Report mesh = prism.createMesh(false, false, 0.0, 0, 1.0, false, false);

		assertEquals(8, mesh.vertices.length);
		assertEquals(6, mesh.groups.get(0).faces.size());
		assertEquals(12, mesh.triangles.size());
		// the divergence theorem: the faces point outwards and close the solid
		double volume = 0;
		for (int[] t : mesh.triangles) {
			Vector32 a = mesh.getWorldVertex(t[0]), b = mesh.getWorldVertex(t[1]), c = mesh.getWorldVertex(t[2]);
			Vector3 cross = new Vector3();
			cross.cross(new Vector3(b.x - a.x, b.y - a.y, b.z - a.z), new Vector3(c.x - a.x, c.y - a.y, c.z - a.z));
			volume += (a.x * cross.x + a.y * cross.y + a.z * cross.z) / 6.0;
		}
		assertEquals(prism.getVolume(), volume, 1e-4);
	}

	@Test
	void savedPrismReadsBackEqual() throws Exception {
		ExtrudedPolygon prism = prism(rectangle(3f, -2f, 2f, 5f), 1.5);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		prism.writeData(new DataSink(bytes));
		ExtrudedPolygon read = new ExtrudedPolygon();
		assertTrue(read.readData(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), null, null));
		assertSamePrism(prism, read);

		ExtrudedPolygon fromText = new ExtrudedPolygon();
		fromText.readProperties(prism.getDescriptionLines(), null);
		assertSamePrism(prism, fromText);

		// data cut short is refused
		byte[] cut = java.util.Arrays.copyOf(bytes.toByteArray(), bytes.size() - 3);
		assertFalse(new ExtrudedPolygon().readData(new DataInputStream(new ByteArrayInputStream(cut)), null, null));
	}

	static void assertSamePrism(ExtrudedPolygon expected, ExtrudedPolygon actual) {
		assertEquals(expected.getHeight(true), actual.getHeight(true), 1e-6f);
		assertEquals(expected.getVolume(), actual.getVolume(), 1e-5);
		for (int face = 0; face < 6; face++) {
			List<Point3f> a = expected.getVertices(face, true), b = actual.getVertices(face, true);
			assertNotNull(b);
			for (int i = 0; i < a.size(); i++)
				assertTrue(a.get(i).epsilonEquals(b.get(i), 1e-5f), a.get(i) + " " + b.get(i));
		}
	}
}
