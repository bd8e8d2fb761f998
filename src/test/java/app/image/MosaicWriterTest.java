package app.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geom.Point3;

/** Panorama export (points to an equirectangular depth PNG with its previews) and the comparison of two grids. */
class MosaicWriterTest {

	@TempDir
	Path dir;

	/**
	 * Points on a circle in the y = 0 plane around the origin, each at distance radius.
	 */
	private static List<Point3> ring(double radius, int count) {
		List<Point3> points = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			double a = 2 * Math.PI * i / count;
			Point3 p = new Point3();
			p.set(radius * Math.cos(a), 0, radius * Math.sin(a));
			points.add(p);
		}
		return points;
	}

	@Test
	void pointsBecomeADepthPanoramaWithItsPreviews() throws Exception {
		String destination = dir.resolve("site.png").toString();
		// At width 512 the full panorama is 512 by 256.
		MosaicWriter.renderAndSave(null, 2f, ring(2.0, 400), destination, "scan", 512, false, Profile.FORMAT_V1,
				ImageType.STANDARD);

		BufferedImage full = ImageIO.read(dir.resolve("site_full.png").toFile());
		assertEquals(512, full.getWidth());
		assertEquals(256, full.getHeight());
		int set = 0;
		for (int x = 0; x < 512; x++)
			for (int y = 0; y < 256; y++)
				if ((full.getRGB(x, y) >>> 24) != 0) {
					assertEquals(2.0, Projector.decode(Profile.FORMAT_V1, full.getRGB(x, y)), 1e-9);
					set++;
				}
		// 400 points over 512 columns should set more than 300 cells.
		assertTrue(set > 300, set + " pixels");
		// The preview and thumb widths, 2048 and 1024, do not follow the 512 asked for.
		assertEquals(2048, ImageIO.read(dir.resolve("site_preview.png").toFile()).getWidth());
		assertEquals(1024, ImageIO.read(dir.resolve("site_thumb.png").toFile()).getWidth());
	}

	private static Grid filled(int width, double distance, int from, int to) {
		// Two to one, as the panorama is.
		Grid grid = new Grid(width, width / 2, Profile.FORMAT_V1);
		for (int i = from; i < to; i++)
			grid.values[i] = Projector.encode(Profile.FORMAT_V1, distance);
		return grid;
	}

	@Test
	void gridsCompareToTheirMeanRelativeErrorOverCommonCellsAndAHeatMap() throws Exception {
		// Grids of 8 and 16 columns, both fully set, compare over their common cells: (2.2 - 2) /
		// 2 = 0.1.
		Grid measured = filled(8, 2.0, 0, 32);
		Grid other = filled(16, 2.2, 0, 128);
		double error = MosaicWriter.computeError(measured, other);
		assertEquals(0.1, error, 1e-4);
		// The heat map goes to the working directory under a name built from the error as a float.
		File map = Paths.get("error_map_" + (float) error + ".png").toFile();
		try {
			assertTrue(map.isFile());
			assertEquals(8, ImageIO.read(map).getWidth());
		} finally {
			Files.deleteIfExists(map.toPath());
		}
		// Cells 0 to 3 against cells 4 to 7 share none, which gives 0.
		assertEquals(0.0, MosaicWriter.computeError(filled(8, 2, 0, 4), filled(8, 2, 4, 8)));
	}
}
