package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.image.Buffer2;
import app.image.CacheManager;

/** Raw image sources: the model header and file region written and read, the image read at the file offset or rendered by the owning view. */
class RawImageSourceTest {

	@TempDir
	Path dir;

	private static final RawModel MODEL = new RawModel(Projection.PANORAMIC, 40, 20, 3);

	/** A file of junk bytes followed, at the offset, by a PNG of the colour. */
	private Path blobWithImage(String name, int junk, Color color) throws IOException {
		BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 8, 6);
		g.dispose();
		Path file = dir.resolve(name);
		try (OutputStream out = Files.newOutputStream(file)) {
			out.write(new byte[junk]);
			ImageIO.write(image, "png", out);
		}
		return file;
	}

	private static RawImageSource writeAndReadBack(RawImageSource source) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bytes);
		assertEquals(true, source.write(dos));
		assertEquals(source.getHeaderSize(), dos.size());
		RawImageSource read = new RawImageSource();
		read.read(new InputReader(new ByteArrayInputStream(bytes.toByteArray())));
		return read;
	}

	@Test
	void headerIsWrittenAndReadAndTheImageComesFromTheFileOffset() throws IOException {
		Path file = blobWithImage("scan.raw", 100, Color.RED);
		Buffer2 buffer = CacheManager.defaultStore.loadPath(file);
		RawImageSource read = writeAndReadBack(new RawImageSource(MODEL, buffer, 100, Files.size(file) - 100));

		assertEquals(Projection.PANORAMIC, read.getModel().getProjection());
		assertEquals(40, read.getModel().getWidth());
		assertEquals(20, read.getModel().getHeight());
		assertEquals(100, read.getOffset());

		BufferedImage image = read.loadImage().getImage();
		assertEquals(8, image.getWidth());
		assertEquals(Color.RED.getRGB(), image.getRGB(3, 3));
	}

	@Test
	void withoutAnImageAtTheOffsetItIsRenderedByItsViewInTheModelsSize() throws IOException {
		Path picture = dir.resolve("picture.png");
		Files.move(blobWithImage("p.png", 0, Color.BLUE), picture);
		View view = new View(MODEL, null);
		view.setDocument(new Document2(picture));

		// the offset points past the image's start: the read fails and the view renders instead
		Path file = blobWithImage("broken.raw", 10, Color.RED);
		RawImageSource source = writeAndReadBack(new RawImageSource(MODEL, CacheManager.defaultStore.loadPath(file), 3, 0));
		source.setOwner(view);
		BufferedImage image = source.loadImage().getImage();
		assertEquals(40, image.getWidth());
		assertEquals(20, image.getHeight());
		assertEquals(Color.BLUE.getRGB(), image.getRGB(20, 10));

		// a source of no file and no view has no image
		assertNull(new RawImageSource(MODEL).loadImage());
	}

	@Test
	void aHeaderOfAnotherModelVersionIsNotRead() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new RawImageSource(MODEL, CacheManager.defaultStore.loadPath(blobWithImage("scan.raw", 0, Color.RED)), 0, 10).write(new DataOutputStream(bytes));
		byte[] header = bytes.toByteArray();
		header[0]++;
		assertFalse(new RawImageSource().read(new InputReader(new ByteArrayInputStream(header))));
	}
}
