package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geom.Point3f;
import geom.Vector32;

/** Patch maps and the rectangle targets found on them. */
class TerrainPatchTest {

	/** A grid of points on the rectangle (centre cx, cy, sides w, h) at height z, spacing step. */
	static void rectangle(List<Sample> out, double cx, double cy, double w, double h, double z, double step) {
		for (double x = -w / 2; x <= w / 2 + 1e-9; x += step)
			for (double y = -h / 2; y <= h / 2 + 1e-9; y += step)
				out.add(new PointSample(cx + x, cy + y, z));
	}

	/** A patch over the 1 m square about the origin of the plane z = 0, reading the points. */
	static TerrainPatch patch(List<Sample> points, Path folder, double targetX, double targetY) {
		TerrainPatch patch = new TerrainPatch();
		Constraints surface = new Constraints();
		Frame2 frame = new Frame2(null, null);
		patch.setSurface(surface);
		patch.setBaseSurface(surface);
		patch.initialize(surface, frame);
		patch.source = points;
		patch.fixedSurface = true;
		patch.pixelCount = 200;
		patch.tileLength = 0.02;
		patch.scaleX = targetX;
		patch.scaleY = targetY;
		patch.setMaxExtentX(1.0 / targetX);
		patch.setMaxExtentY(1.0 / targetY);
		patch.setExtentX(1.0 / targetX);
		patch.setExtentY(1.0 / targetY);
		patch.outputDir = folder;
		patch.baseName = "patch";
		patch.id = "target";
		return patch;
	}

	@Test
	void splitWritesTheHeightAndNormalMapsOfTheNearestLayer(@TempDir Path folder) throws Exception {
		List<Sample> points = new ArrayList<>();
		rectangle(points, 0, 0, 1.0, 1.0, 0.0, 0.01);
		rectangle(points, 0, 0, 1.0, 1.0, -0.3, 0.01);
		TerrainPatch patch = patch(points, folder, 1.0, 1.0);
		TerrainPatch[] parts = patch.split(false, 0, new HashMap<>(), 10, 1.0, 1.0, false, false, null, 0, 20.0, true, 0.01,
				new boolean[] { true, false });
		TerrainPatch part = parts[0];
		assertNotNull(part);
		assertTrue(part.generated);
		assertEquals(0.0, part.resultSurface.getOrigin().z, 0.02);
		BufferedImage height = ImageIO.read(folder.resolve(part.imageFileName).toFile());
		BufferedImage normal = ImageIO.read(folder.resolve(part.heightImageName).toFile());
		assertTrue(Files.exists(folder.resolve("patch.jpg")));
		assertTrue(part.heightImageName.endsWith(".png"));
		assertEquals(normal.getWidth(), height.getWidth());
		double centre = Projector.valueAt(normal, normal.getWidth() / 2, normal.getHeight() / 2);
		assertEquals(0.0, centre, 1e-3);
	}

	@Test
	void debugImagesLeaveTheWrittenHeightMapAsItIs(@TempDir Path folder) throws Exception {
		List<Sample> points = new ArrayList<>();
		rectangle(points, 0, 0, 1.0, 1.0, 0.0, 0.01);
		rectangle(points, 0.1, 0.1, 0.3, 0.3, 0.008, 0.01);
		BufferedImage plain = heightMap(points, Files.createDirectory(folder.resolve("plain")), false);
		BufferedImage debug = heightMap(points, Files.createDirectory(folder.resolve("debug")), true);
		for (int x = 0; x < plain.getWidth(); x++)
			for (int y = 0; y < plain.getHeight(); y++)
				assertEquals(plain.getRGB(x, y), debug.getRGB(x, y), "pixel " + x + ", " + y);
	}

	/** The height map split writes for the points into the folder, with or without the debug images. */
	static BufferedImage heightMap(List<Sample> points, Path folder, boolean debugImages) throws Exception {
		boolean old = AppSettings.writeDebugImages;
		AppSettings.writeDebugImages = debugImages;
		try {
			TerrainPatch part = patch(points, folder, 1.0, 1.0).split(false, 0, new HashMap<>(), 10, 1.0, 1.0, false, false, null, 0,
					20.0, true, 0.01, new boolean[] { true, false })[0];
			return ImageIO.read(folder.resolve(part.imageFileName).toFile());
		} finally {
			AppSettings.writeDebugImages = old;
		}
	}

	@Test
	void aRaisedRectangleGivesTheQuadsFrameSizeAndCorners(@TempDir Path folder) {
		List<Sample> points = new ArrayList<>();
		rectangle(points, 0.05, -0.02, 0.4, 0.3, 0.0, 0.005);
		rectangle(points, 0, 0, 1.0, 1.0, -0.3, 0.01);
		TerrainPatch patch = patch(points, folder, 0.4, 0.3);
		patch.defaultEnabled = false;
		Details details = new Details();
		ShapeDetector.refineCandidate(patch, new HashMap<>(), 10, true, 0.005, details);
		assertTrue(patch.modified, details.getContent());
		assertEquals(0.4, patch.offsetX, 1e-9);
		assertEquals(0.3, patch.offsetY, 1e-9);
		List<Vector32> corners = patch.cornerPoints;
		assertEquals(4, corners.size());
		double a = corners.get(0).distance(corners.get(1)), b = corners.get(1).distance(corners.get(2));
		assertEquals(0.4 * 0.3, a * b, 0.02);
		Vector32 centre = patch.cornerSurface.getOrigin();
		assertEquals(0.05, centre.x, 0.02);
		assertEquals(-0.02, centre.y, 0.02);
	}

	@Test
	void imagePointsCarryTheirHeightAndColour() {
		BufferedImage heights = new BufferedImage(4, 2, BufferedImage.TYPE_INT_ARGB);
		heights.setRGB(1, 1, Projector.encodeHeight(0.25));
		BufferedImage colours = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
		colours.setRGB(1, 1, 0x123456);
		Constraints frame = new Constraints();
		frame.setTranslation(10, 0, 0);
		List<Sample> samples = ShapeDetector.sampleImagePoints(heights, colours, frame, 0.5);
		assertEquals(1, samples.size());
		Sample s = samples.get(0);
		assertEquals(10.5, s.getX(), 1e-6);
		assertEquals(0.5, s.getY(), 1e-6);
		assertEquals(0.25, s.getZ(), 1e-4);
		assertEquals(0x123456, s.getRgb() & 0xFFFFFF);
	}
}
