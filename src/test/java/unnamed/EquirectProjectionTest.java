package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import geom.DoublePoint;
import geom.Size;
import geom.Vector32;
import geom.Vector3f;

/** Equirectangular maths: longitude/latitude and directions to pixels, polygons to masks, and the demo's track image. */
class EquirectProjectionTest {

	@Test
	void longitudeAndLatitudeMapToPixelsAndDirectionsRoundTrip() {
		// x grows as longitude falls: at 360 pixels wide, π/2 gives 360 − 90 = 270. Latitude 0
		// lands on the middle row, 90 of 180.
		DoublePoint p = EquirectProjection.projectToPixel(new DoublePoint(Math.PI / 2, 0), 360, 180);
		assertEquals(270, p.x, 1e-9);
		assertEquals(90, p.y, 1e-9);
		Vector3f v = new Vector3f();
		EquirectProjection.pixelToVector3f(100, 40, 360, 180, v);
		DoublePoint back = EquirectProjection.rotatedToPixel(v.x, v.y, v.z, 360, 180);
		// After the round trip through a direction, x is held only to about a pixel, while y is
		// held to 1e-6.
		assertEquals(100, back.x, 1.01);
		assertEquals(40, back.y, 1e-6);
	}

	@Test
	void unwrappedLongitudeGoesOnPastTheSeam() {
		// 0.1 rad is about 5.7 pixels at this width. Without wrapping, −0.1 lands at 366 and 2π +
		// 0.1 at −6; wrapped, the −6 becomes 354.
		Size before = EquirectProjection.projectToIntPixelNoWrap(new DoublePoint(-0.1, 0), 360, 180);
		assertEquals(366, before.x);
		Size after = EquirectProjection.projectToIntPixelNoWrap(new DoublePoint(2 * Math.PI + 0.1, 0), 360, 180);
		assertEquals(-6, after.x);
		assertEquals(354, EquirectProjection.projectToIntPixel(new DoublePoint(2 * Math.PI + 0.1, 0), 360, 180).x);
	}

	@Test
	void polygonBecomesAMaskWithinItsBounds() {
		List<Vector32> square = List.of(new Vector32(-1, -1, 3), new Vector32(1, -1, 3), new Vector32(1, 1, 3),
				new Vector32(-1, 1, 3));
		// The mask covers only the polygon's bounds, so it is smaller than the full 360×180 image.
		PropertyBag mask = EquirectProjection.rasterizePolygon(360, 180, null, null, square, false, null);
		boolean[] data = (boolean[]) mask.get("imageData");
		int width = (Integer) mask.get("imageWidth");
		int height = (Integer) mask.get("imageHeight");
		assertEquals(width * height, data.length);
		int inside = 0;
		for (boolean b : data)
			if (b)
				inside++;
		assertTrue(inside > 0 && inside < data.length, inside + " of " + data.length);
		assertTrue(width < 360 && height < 180, width + "x" + height);
	}

	@Test
	void demoDrawsTheTrackPathImage() throws Exception {
		// The demo writes this file into the working directory. It is deleted afterwards even if a
		// check fails.
		File out = new File("track_path.jpg");
		try {
			ProjectionDemo.main(new String[0]);
			BufferedImage image = ImageIO.read(out);
			assertEquals(1000, image.getWidth());
			int bright = 0;
			for (int x = 0; x < 1000; x++)
				for (int y = 0; y < 500; y++)
					if ((image.getRGB(x, y) & 0xFF) > 128)
						bright++;
			assertTrue(bright > 100, bright + " bright pixels");
		} finally {
			Files.deleteIfExists(out.toPath());
		}
	}
}
