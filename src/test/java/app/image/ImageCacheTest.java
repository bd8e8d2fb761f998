package app.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.jogamp.java3d.Texture;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageCacheTest {

	@TempDir
	Path dir;

	private Path png(String name, int width, int height) throws Exception {
		Path file = dir.resolve(name);
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file.toFile());
		return file;
	}

	@Test
	void storesOneBufferPerFileAndLoadsItOnUse() throws Exception {
		Path file = png("a.png", 7, 5);
		Buffer2 buffer = CacheManager.defaultStore.loadPath(file);
		assertSame(buffer, CacheManager.defaultStore.loadFile(file.toFile()));
		assertFalse(buffer.isLoaded());
		assertEquals(7, buffer.getImage().getWidth());
		assertTrue(buffer.isLoaded());
		assertEquals(7 * 5 * 3, buffer.measure(false));
	}

	@Test
	void evictsUnusedImagesButKeepsAcceptedOnes() throws Exception {
		Buffer2 unused = CacheManager.defaultStore.loadPath(png("b.png", 4, 4));
		Buffer2 used = CacheManager.defaultStore.loadPath(png("c.png", 4, 4))
				.addListener(ImageListener.defaultListener());
		unused.getImage();
		used.getImage();
		CacheManager.defaultStore.evictAll();
		assertFalse(unused.isLoaded());
		assertTrue(used.isLoaded());
	}

	@Test
	void missingFileIsNotValid() {
		assertFalse(CacheManager.defaultStore.loadPath(dir.resolve("none.png")).isValid());
	}

	@Test
	void textureIsMadeFromTheCachedImage() throws Exception {
		Buffer2 buffer = CacheManager.defaultStore.loadPath(png("d.png", 8, 4));
		TextureNode texture = CacheManager.defaultStore.textureFromImage(buffer);
		assertSame(buffer, texture.getNode());
		assertEquals(8, texture.getValue().getWidth());
	}

	@Test
	void textureOfAPaletteImageKeepsItsColours() throws Exception {
		Path file = dir.resolve("palette.png");
		IndexColorModel palette = new IndexColorModel(8, 2, new byte[] { (byte) 255, 0 }, new byte[] { 0, (byte) 255 }, new byte[2]);
		ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_BYTE_INDEXED, palette), "png", file.toFile());
		TextureNode texture = CacheManager.defaultStore.textureFromImage(CacheManager.defaultStore.loadPath(file));
		assertEquals(BufferedImage.TYPE_BYTE_INDEXED, texture.getNode().getImage().getType());
		assertEquals(Texture.RGBA, texture.getValue().getFormat());
	}
}
