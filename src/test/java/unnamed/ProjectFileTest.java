package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.jogamp.vecmath.AxisAngle4d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geom.Matrix4;

class ProjectFileTest {

	@TempDir
	Path dir;

	@Test
	void mainWritesTheTextGridAndTheIntensityAndColourPictures() throws Exception {
		Path e57 = E57TestFile.write(dir.resolve("scan.e57"));
		Path out = Files.createDirectory(dir.resolve("out"));

		ProjectFile.main(new String[] { e57.toString(), out.toString() });

		List<String> lines = Files.readAllLines(out.resolve("scan.txt"));
		assertEquals("rows 2", lines.get(0));
		assertEquals("columns 3", lines.get(1));
		// Ten lines besides one line per sample: with 2 rows of 3 columns that is 16 lines.
		assertEquals(10 + E57TestFile.SAMPLES, lines.size());
		// Each value is followed by a space, the last one too, so the trailing space is part of
		// the line; 40 and 215 add to 255, as the green check below expects.
		assertEquals("1.25000 -1.25000 2.50000 0.20000 40 215 7 ", lines.get(11));
		BufferedImage intensity = ImageIO.read(out.resolve("scan_intensity.png").toFile());
		BufferedImage colour = ImageIO.read(out.resolve("scan_colour.png").toFile());
		assertEquals(E57TestFile.COLUMNS, colour.getWidth());
		assertEquals(E57TestFile.ROWS, colour.getHeight());
		for (int i = 0; i < E57TestFile.SAMPLES; i++) {
			// Picture rows run top down, so scan row 0 is the picture's bottom line: with 2 rows,
			// row 0 lands at y 1.
			int x = E57TestFile.column(i), y = E57TestFile.ROWS - 1 - E57TestFile.row(i);
			assertEquals(E57TestFile.red(i), (colour.getRGB(x, y) >> 16) & 0xff, "red of sample " + i);
			assertEquals(255 - E57TestFile.red(i), (colour.getRGB(x, y) >> 8) & 0xff, "green of sample " + i);
			// The intensity is scaled to 0..255 and only its low byte is compared, so 1.0 gives
			// 255.
			assertEquals((int) (E57TestFile.intensity(i) * 255.0) & 255, intensity.getRGB(x, y) & 0xff,
					"intensity of sample " + i);
		}
	}

	@Test
	void theScanIsReadWithItsBoundsPoseAndSamplesOneByOneOrInBatches() throws Exception {
		ProjectFile file = ProjectFile.open(E57TestFile.write(dir.resolve("scan.e57")), false);
		SpriteSheetConfig scan = file.getFirstPage();

		assertEquals("scan0", scan.getName());
		assertEquals(6.25, file.getBounds().getMax().x, 1e-6);
		assertEquals(-6.25, file.getBounds().getMin().y, 1e-6);
		assertEquals(30.0, scan.getOffset().z, 1e-9);
		assertEquals(1.0, scan.getTransform().m00, 1e-9);
		assertTrue(scan.useAltFrames && scan.looping && scan.reversed);
		assertEquals(1.0f, scan.scaleX);

		// A limit of -1 reads every sample.
		ValueRow[] rows = file.readSamples(scan, -1);
		assertEquals(E57TestFile.SAMPLES, rows.length);
		for (int i = 0; i < rows.length; i++) {
			assertEquals(E57TestFile.x(i), rows[i].getByName("cartesianX").doubleValue(), 1e-6);
			assertEquals(E57TestFile.row(i), rows[i].getByName("rowIndex").intValue());
			assertEquals(E57TestFile.column(i), rows[i].getByName("columnIndex").intValue());
		}
		List<Integer> batches = new ArrayList<>();
		// Six samples in batches of 4 come as a full batch of 4, then the 2 left over.
		assertEquals(E57TestFile.SAMPLES, file.forEachBatch(scan, t -> batches.add(t.cursor), 4, -1));
		assertEquals(List.of(4, 2), batches);
	}

	@Test
	void aPoseSavedBackIsReadFromTheFileAgain() throws Exception {
		Path e57 = E57TestFile.write(dir.resolve("scan.e57"));
		Matrix4 pose = new Matrix4();
		// A quarter turn about z: the rotation's m01 becomes -1 and m10 becomes 1, as checked
		// after reading back.
		pose.set(new AxisAngle4d(0, 0, 1, Math.PI / 2));
		pose.setTranslation(new org.jogamp.vecmath.Vector3d(1, 2, 3));

		assertTrue(new PoseXmlUpdater(e57).updateFromState(pose));

		ProjectFile file = ProjectFile.open(e57, false);
		SpriteSheetConfig scan = file.getFirstPage();
		assertEquals(2.0, scan.getOffset().y, 1e-6);
		assertEquals(-1.0, scan.getTransform().m01, 1e-6);
		assertEquals(1.0, scan.getTransform().m10, 1e-6);
		assertEquals(E57TestFile.SAMPLES, file.readSamples(scan, -1).length);
	}

	@Test
	void aFileThatIsNoE57IsRefused() throws Exception {
		Path text = Files.writeString(dir.resolve("scan.txt"), "x");
		assertThrows(IllegalArgumentException.class, () -> ProjectFile.open(text, false));
		// A missing file is refused with the same exception as a file that is no E57.
		assertThrows(IllegalArgumentException.class, () -> ProjectFile.open(dir.resolve("none.e57"), false));
	}
}
