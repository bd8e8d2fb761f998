package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geom.Point3f;
import geom.Vector3;
import geom.Vector32;

/** The surface patch: a rectangle or a circle from its template, fitted to control points, refined from its height map. */
class SurfaceElementTest {

	/** A patch of the shape ("rectangle" or "circle") and size, its base frame the given one. */
	static SurfaceElement patch(String shape, double sizeX, double sizeY, Constraints base) {
		PropertyBag template = new PropertyBag();
		template.put("shape", shape);
		// The body kind follows the shape: "slab" for a rectangle, "round" otherwise.
		template.put("body", shape.equals("rectangle") ? "slab" : "round");
		template.put("name", "P1");
		template.put("sizeX", sizeX);
		template.put("sizeY", sizeY);
		template.put("depth", 0.02);
		SurfaceElement patch = new SurfaceElement();
		patch.setTemplate(template);
		patch.place(base);
		// The shape is rebuilt after placing, so the mesh matches the template and the base frame
		// before any control points are set.
		patch.rebuildShape(null);
		return patch;
	}

	/** The frame at the origin whose normal is n (x as close to the world's x as it goes). */
	static Constraints frame(Vector32 origin, Vector3 n) {
		Constraints f = new Constraints();
		f.setDirection(n, true);
		f.setOrigin(origin);
		return f;
	}

	@Test
	void rectanglePatchFitsItsFrameToFourControlPoints() {
		SurfaceElement patch = patch("rectangle", 0.4, 0.3, new Constraints());
		Vector3 n = new Vector3(0.2, -0.1, 1);
		n.normalize();
		Constraints tilted = frame(new Vector32(0.05, 0.02, 0.01), n);

		// The points span 0.42 by 0.28, not the template's 0.4 by 0.3, so the effective lengths
		// must come from the points.
		patch.setControlPoints(tilted.rectangle(0, 0, 0, 0.42, 0.28));

		Constraints fitted = patch.getFrame(1);
		assertEquals(1.0, fitted.getNormal().dot(n), 1e-6);
		assertEquals(0.0, fitted.getOrigin().distance(new Vector32(0.05, 0.02, 0.01)), 1e-6);
		assertEquals(0.42, patch.getEffectiveLengthU(), 1e-6);
		assertEquals(0.28, patch.getEffectiveLengthV(), 1e-6);
		// the patch is measured against the fitted rectangle, the base one before it was fitted
		assertEquals(0.01, patch.distanceTo(0.05 + 0.01 * n.x, 0.02 + 0.01 * n.y, 0.01 + 0.01 * n.z), 1e-5);
	}

	@Test
	void circlePatchTakesItsCentreAndDiameterFromThreeControlPoints() {
		SurfaceElement patch = patch("circle", 0.3, 0.3, new Constraints());
		Constraints tilted = frame(new Vector32(1, 2, 3), new Vector3(0, 1, 0));
		List<Point3f> points = new ArrayList<>();
		// Three unevenly spaced points on a circle of radius 0.25 around the frame origin; the
		// expected diameter is 0.5.
		for (double a : new double[] { 0.3, 2.0, 4.4 })
			points.add(new Point3f(tilted.toWorld(0.25 * Math.cos(a), 0.25 * Math.sin(a), 0)));

		patch.setControlPoints(points);

		assertEquals(0.0, patch.getFrame(1).getOrigin().distance(new Vector32(1, 2, 3)), 1e-6);
		assertEquals(0.5, patch.getEffectiveLengthU(), 1e-6);
		// A circle's mesh has arcSegments points.
		assertEquals(SurfaceElement.arcSegments, patch.getMeshPoints().size());
	}

	@Test
	void patchRefinesItsPlaneFromTheHeightMapOfItsImageFile(@TempDir Path dir) throws Exception {
		SurfaceElement patch = patch("rectangle", 0.4, 0.3, new Constraints());
		patch.setControlPoints(new Constraints().rectangle(0, 0, 0, 0.4, 0.3));
		// the height map the patch's projector writes: heights along the patch's normal, 2 mm a pixel over 0.6 m
		double a = 0.05, b = -0.03, c = 0.004;
		// 300 pixels at 0.002 m each cover 0.6 m.
		int size = 300;
		double pixel = 0.002;
		BufferedImage map = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		for (int row = 0; row < size; row++)
			for (int col = 0; col < size; col++) {
				// Pixel positions come from Projector.orientedSample, so the map uses the same
				// mapping the patch reads back. Each height is the plane z = a x + b y + c.
				geom.DoublePoint p = Projector.orientedSample(col, row, size * pixel, size * pixel, pixel);
				map.setRGB(col, row, Projector.encodeHeight(a * p.x + b * p.y + c));
			}
		Path file = dir.resolve("patch-height.png");
		ImageIO.write(map, "png", file.toFile());
		patch.setImage(file.toString(), size * pixel);

		assertTrue(patch.loadFromImage());

		// The plane z = a x + b y + c has the normal (-a, -b, 1), here normalized.
		Vector3 n = new Vector3(-a, -b, 1);
		n.normalize();
		assertEquals(1.0, patch.getFrame(1).getNormal().dot(n), 1e-4);
		for (Point3f p : patch.getMeshPoints())
			assertEquals(a * p.x + b * p.y + c, p.z, 2e-4);
	}

	@Test
	void patchWithoutAHeightMapKeepsItsPlane(@TempDir Path dir) throws Exception {
		SurfaceElement patch = patch("rectangle", 0.4, 0.3, new Constraints());
		patch.setControlPoints(new Constraints().rectangle(0, 0, 0, 0.4, 0.3));
		// an image of empty pixels: nothing to fit
		Path file = dir.resolve("empty.png");
		// A new ARGB image is all transparent pixels, which should give no fit.
		ImageIO.write(new BufferedImage(50, 50, BufferedImage.TYPE_INT_ARGB), "png", file.toFile());
		patch.setImage(file.toString(), 0.5);

		assertFalse(patch.loadFromImage());
		// A patch with no image set also reports false.
		assertFalse(new SurfaceElement().loadFromImage());
		// The normal stays (0, 0, 1), from the control points in the z = 0 plane.
		assertEquals(1.0, patch.getFrame(1).getNormal().z, 1e-9);
	}

	@Test
	void outlineReportsAreMeshesOfThePatchAndOfItsPair() {
		SurfaceElement patch = patch("rectangle", 0.4, 0.3, new Constraints());
		SurfaceElement other = patch("rectangle", 0.2, 0.1, frame(new Vector32(0, 0, 0.5), new Vector3(0, 0, 1)));
		Globals.setPartners(patch, other);

		Report outline = patch.getOutlineReport();
		Report pair = patch.getPairReport();

		assertEquals(4, outline.vertices.length);
		assertEquals(2, outline.triangles.size());
		// Two triangles covering 0.4 by 0.3, so 0.12.
		assertEquals(0.4 * 0.3, area(outline), 1e-6);
		assertEquals(List.of("first", "second"), pair.faceNames);
		// The pair report holds both patches: 0.12 + 0.02 = 0.14.
		assertEquals(0.4 * 0.3 + 0.2 * 0.1, area(pair), 1e-6);
	}

	// the summed area of the report's triangles
	private static double area(Report report) {
		double sum = 0;
		for (int[] t : report.triangles) {
			Vector3 u = new Vector3(), v = new Vector3(), n = new Vector3();
			u.sub(report.vertices[t[1]], report.vertices[t[0]]);
			v.sub(report.vertices[t[2]], report.vertices[t[0]]);
			n.cross(u, v);
			// A triangle's area is half the length of the cross product of two edges.
			sum += 0.5 * n.length();
		}
		return sum;
	}
}
