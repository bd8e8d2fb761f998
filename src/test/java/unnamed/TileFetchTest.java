package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.image.BaseRequest;
import app.image.CacheManager;
import app.image.ImageFormatResolver;
import app.image.ImageRequest;
import app.image.ImageSource;
import geom.Vector32;

/** Remote tile images: a tile's key, the batched POST to the tile server, its zip reply, the aliases and the fallback. */
class TileFetchTest {

	@TempDir
	Path dir;

	private DataFixture.TileServing server;

	@BeforeEach
	void startServer() throws Exception {
		// The served folder must exist before the tile server is started on it.
		Files.createDirectories(dir.resolve("served"));
		server = DataFixture.serveTiles(dir.resolve("served"));
	}

	@AfterEach
	void stopServer() {
		server.close();
	}

	private Path png(Path file, int width, int height) throws Exception {
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file.toFile());
		return file;
	}

	private static byte[] read(ImageSource source) throws Exception {
		try (InputStream in = source.openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	void tileLoadsTheImageTheServerSendsForItsKey() throws Exception {
		Document2 page = new Document2(png(dir.resolve("served.jpg"), 4, 4));
		// The served thumbnail is 12 by 6, unlike the 4 by 4 page, so the byte count shows which
		// image was loaded. 4 bytes × 12 × 6 = 288.
		png(dir.resolve("served").resolve("served_thumb.png"), 12, 6);
		Tile tile = new Tile(page, null, new Vector32(), 0, 6, Tile.DEFAULT);
		tile.load();
		assertEquals(4L * 12 * 6, tile.getByteCount());
	}

	@Test
	void knownNameFallsToTheFirstFlaggedTier() {
		ImageRequest.setFlag("tiers.jpg", "tier_mid", true);
		BaseRequest request = ImageRequest.resolve("tiers.jpg", "high", null);
		// The key is the name and the tier joined with no separator.
		assertEquals("tiers.jpgtier_mid", ((ImageRequest) request).getKey());
		BaseRequest none = ImageRequest.resolve("tiers.jpg", "low", null);
		// No tier is flagged for "low", so resolve is expected to return the default source.
		assertEquals(ImageRequest.defaultSource(), none);
	}

	@Test
	void imageTheServerLacksFailsItsLoad() throws Exception {
		Document2 page = new Document2(png(dir.resolve("missing.jpg"), 4, 4));
		BaseRequest request = ImageFormatResolver.getInstance().resolve(CacheManager.defaultStore,
				new Tile(page, null, new Vector32(), 0, 4, Tile.DEFAULT));
		// The 10 s bound keeps a fetch that never completes from stalling the test.
		ExecutionException e = assertThrows(ExecutionException.class, () -> request.fetch().get(10, TimeUnit.SECONDS));
		assertTrue(request.isFailed(), e.toString());
	}

	@Test
	void withoutServerTheBatchFallsBackToThePageFileAfterItsTimeout() throws Exception {
		Settings2.tileServerUrl = "";
		Path file = png(dir.resolve("offline.jpg"), 5, 3);
		BaseRequest request = ImageFormatResolver.getInstance().resolve(CacheManager.defaultStore,
				new Tile(new Document2(file), null, new Vector32(), 0, 3, Tile.DEFAULT));
		long start = System.nanoTime();
		ImageSource source = request.fetch().get(25, TimeUnit.SECONDS);
		// The fallback is expected only after a wait of at least 14 s. The 25 s bound on get
		// leaves room for it.
		assertTrue(System.nanoTime() - start >= TimeUnit.SECONDS.toNanos(14));
		// The fallback hands back the page file's bytes unchanged.
		assertArrayEquals(Files.readAllBytes(file), read(source));
	}
}
