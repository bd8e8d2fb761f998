package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;


import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.image.ImageSize;
import app.opencl.ClPlatform;
import geom.Matrix4;

/** The OpenCL scan render (pocl's CPU driver): a scan (picture and depth layer) seen from a rotation, in a size. */
class OclImageProcessorTest {

	private static final int RED = 0xFF0000, BLUE = 0x0000FF;

	@TempDir
	Path dir;

	private final List<Float> percents = new ArrayList<>();
	private final List<String> errors = new ArrayList<>();

	private final Progress2 progress = new Progress2() {
		@Override
		public void reportStatus(String status) {
		}

		@Override
		public void reportError(String message) {
			errors.add(message);
		}

		@Override
		public void accept(Float percent, String status) {
			percents.add(percent);
		}
	};

	// the viewer's start (ViewerFixture) leaves OpenCL off: switched on for these tests, then as it was
	private final boolean openCl = ClPlatform.settings.isEnabled();

	@BeforeEach
	void switchOpenClOn() {
		ClPlatform.settings.setEnabled(true);
	}

	@AfterEach
	void forgetScan() {
		// The scan is dropped, so each test starts without one.
		Document2.setInstance(null);
		ClPlatform.settings.setEnabled(openCl);
	}

	/** A 256x128 panorama, red left and blue right, whose points all stand 2 m away; without depth, no layer. */
	private Path scan(boolean withDepth) throws IOException {
		Path file = dir.resolve("scan.png");
		DataFixture.writePanorama(file, withDepth);
		Document2.setInstance(new Document2(file));
		return file;
	}

	private static int rgb(BufferedImage image, int x, int y) {
		// The alpha is masked off, so only the colour is compared.
		return image.getRGB(x, y) & 0xFFFFFF;
	}

	@Test
	void theScanIsRenderedInTheSizeFromTheRotationsCamera() throws IOException {
		scan(true);
		OclImageProcessor processor = new OclImageProcessor(null);
		// A null rotation renders from the scan's own camera.
		assertEquals(Outcome.SUCCESS, processor.process(null, ImageSize._2K, progress));
		assertTrue(processor.isComplete());
		BufferedImage image = processor.getOutput().toBufferedImage();
		assertEquals(2048, image.getWidth());
		assertEquals(1024, image.getHeight());
		// scan pixel (x, y) lands on (8x + 4, 8y + 4); the pixels between stay empty
		assertEquals(RED, rgb(image, 8 * 10 + 4, 8 * 64 + 4));
		assertEquals(BLUE, rgb(image, 8 * 200 + 4, 8 * 30 + 4));
		// The corner of a scan pixel's 8 x 8 block stays empty: 2048 / 256 = 8.
		assertEquals(0, rgb(image, 8 * 10, 8 * 64));
		assertEquals(100f, percents.get(percents.size() - 1));
		assertTrue(percents.stream().anyMatch(p -> p > 10f && p < 80f), "the render's own progress, mapped into 10-80");

		// a camera turned half round the vertical sees the halves swapped
		Matrix4 turned = new Matrix4();
		// Half a turn about the vertical axis.
		turned.rotY(Math.PI);
		assertEquals(Outcome.SUCCESS, processor.process(turned, ImageSize._2K, progress));
		image = processor.getOutput().toBufferedImage();
		assertEquals(BLUE, rgb(image, 8 * 10 + 4, 8 * 64 + 4));
		assertEquals(RED, rgb(image, 8 * 200 + 4, 8 * 30 + 4));
	}

	@Test
	void aCameraOffCentreSeesTheNearSideWider() throws IOException {
		scan(true);
		Matrix4 moved = new Matrix4();
		moved.setIdentity();
		moved.m23 = -1.5; // towards the red half (z < 0); from the centre, columns past 1024 see blue
		OclImageProcessor processor = new OclImageProcessor(moved);
		assertEquals(Outcome.SUCCESS, processor.process(moved, ImageSize._2K, progress));
		BufferedImage image = processor.getOutput().toBufferedImage();
		int red = 0, other = 0;
		// Rows 500 to 523 take in the middle row 512; columns 1030 to 1149 lie just past the
		// centre 1024.
		for (int y = 500; y < 524; y++)
			for (int x = 1030; x < 1150; x++) {
				int c = rgb(image, x, y);
				red += c == RED ? 1 : 0;
				// Empty pixels count as neither red nor other.
				other += c != RED && c != 0 ? 1 : 0;
			}
		// Red must reach past the centre and no other colour be seen there.
		assertTrue(red > 0 && other == 0, red + " red pixels, " + other + " others");
	}

	@Test
	void aScanWithoutItsDepthLayerIsRenderedOnThePanoramasSphere() throws IOException {
		scan(false);
		OclImageProcessor processor = new OclImageProcessor(null);
		// No rotation, as in the first test, but on a scan without a depth layer.
		assertEquals(Outcome.SUCCESS, processor.process(null, ImageSize._2K, progress));
		// seen from its own station, the picture comes back as it is: red left, blue right
		BufferedImage image = processor.getOutput().toBufferedImage();
		assertEquals(RED, rgb(image, 8 * 10 + 4, 8 * 64 + 4));
		assertEquals(BLUE, rgb(image, 8 * 200 + 4, 8 * 30 + 4));
	}
}
