package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;
import javax.swing.JMenuItem;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 11, panorama tiling and tile loading: a panorama is cut into tiles and a thumbnail (PageTileRenderer), and the
 * tiles of a page are loaded back through the tile requests from the tile server (PageLoadTask).
 */
class PanoramaTilingTest {

	@TempDir
	Path dir;

	/** A 2048 x 1024 panorama: its left half red, its right half blue. */
	private Path panorama(String name) throws Exception {
		BufferedImage image = new BufferedImage(2048, 1024, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 1024, 1024);
		g.setColor(Color.BLUE);
		g.fillRect(1024, 0, 1024, 1024);
		g.dispose();
		Path file = dir.resolve(name);
		ImageIO.write(image, "jpg", file.toFile());
		return file;
	}

	private static Color centre(Path file) throws Exception {
		BufferedImage image = ImageIO.read(file.toFile());
		return new Color(image.getRGB(image.getWidth() / 2, image.getHeight() / 2));
	}

	@Test
	void panoramaIsCutIntoTilesAndAThumbnailAndItsContextTakesTheGrid() throws Exception {
		Document2 document = new Document2(panorama("cut.jpg"));
		List<String> errors = new ArrayList<>();
		assertTrue(new PageTileRenderer(document, progress(errors)).render(new Task()), errors.toString());

		Path tiles = dir.resolve("documents").resolve("cut.jpg").resolve("tiles");
		// the tiles count from the right: the first column is the picture's right (blue) half
		Color first = centre(tiles.resolve("cut_tile_0_0.jpg"));
		Color second = centre(tiles.resolve("cut_tile_0_1.jpg"));
		assertTrue(first.getBlue() > 200 && first.getRed() < 60, first.toString());
		assertTrue(second.getRed() > 200 && second.getBlue() < 60, second.toString());
		assertEquals(1024, ImageIO.read(tiles.resolve("cut_tile_0_0.jpg").toFile()).getWidth());
		assertTrue(Files.isRegularFile(tiles.resolve("cut_thumb.jpg")));
		assertEquals(2, document.getContext().getTileRows());
		assertEquals(2048, document.getContext().getImageSize().width);
		assertTrue(document.getContext().getBuffer(Mode2.THUMBNAIL).isEnabled(), "the context finds the thumbnail");
	}

	@Test
	void batchFileTilingWritesTheDescriptionAndEndsItsRecordAtFullProgress() throws Exception {
		FileRecord record = new FileRecord(0, "batch", FileTypeInfo.PANO, panorama("batch.jpg").toFile());
		assertTrue(new PageTileRenderer(record, dir.resolve("out")).render(new Task()));

		Properties description = new Properties();
		try (InputStream in = Files.newInputStream(dir.resolve("out").resolve("batch").resolve("batch.xml"))) {
			description.loadFromXML(in);
		}
		assertEquals("2", description.getProperty("tileRows"));
		assertEquals("2048 1024", description.getProperty("originalSize"));
		assertEquals(100, record.getProgress());
		assertTrue(Files.isRegularFile(dir.resolve("out").resolve("batch").resolve("tiles").resolve("batch_tile_0_1.jpg")));
	}

	@Test
	void unreadablePictureIsReportedAndNothingIsWritten() throws Exception {
		Path file = dir.resolve("broken.jpg");
		Files.writeString(file, "not an image");
		List<String> errors = new ArrayList<>();
		assertFalse(new PageTileRenderer(new Document2(file), progress(errors)).render(new Task()));
		assertEquals(1, errors.size());
		assertTrue(errors.get(0).contains("broken.jpg"), errors.toString());
		assertFalse(Files.exists(dir.resolve("documents").resolve("broken.jpg")));
	}

	@Test
	void tilingTaskCutsThePanoramaAndLoadsItsTilesBackFromTheTileServer() throws Exception {
		Document2 page = new Document2(panorama("loaded.jpg"));
		// the server serves the tiles' folder the tiling writes: the band's image is the picture's thumbnail there
		try (DataFixture.TileServing serving = DataFixture.serveTiles(dir.resolve("documents/loaded.jpg/tiles"))) {
			TilingTask task = new TilingTask(page, progress(new ArrayList<>()));
			task.execute();
			assertEquals(1, task.get(30, TimeUnit.SECONDS), "one band for the one row of tiles");
			assertTrue(Files.isRegularFile(dir.resolve("documents/loaded.jpg/tiles/loaded_tile_0_1.jpg")));
			assertEquals(4L * 4096 * 2048, task.getTiles().get(0).getByteCount());
			assertEquals(4L * 4096 * 2048, task.getLoadedBytes());
		}
	}

	@Test
	void untiledPageLoadsBandsUnderItsHeightLimitScaledToItsShareAndReleasesThePermit() throws Exception {
		Document2 page = new Document2(panorama("untiled.jpg"));
		Path served = Files.createDirectories(dir.resolve("served"));
		ImageIO.write(new BufferedImage(1024, 1024, BufferedImage.TYPE_INT_RGB), "png", served.resolve("untiled_thumb.png").toFile());
		try (DataFixture.TileServing serving = DataFixture.serveTiles(served)) {
			Semaphore permits = new Semaphore(1);
			List<Object> messages = new ArrayList<>();
			PageLoadTask task = new PageLoadTask(page, new SizeLimiter(), null, permits, messages::add, new AtomicInteger(2),
					new AtomicLong(), new ArrayList<>());
			task.execute();
			assertEquals(0, permits.availablePermits(), "the load holds its permit");
			// no thumbnail: each tile gets its share of a quarter of the full picture's bytes
			List<Tile> tiles = task.buildTiles(List.of(new PageDimensions(0, 64), new PageDimensions(64, 200),
					new PageDimensions(140, 200)));
			// the band starting below the page's height limit (132 when none is set) is left out
			assertEquals(2, tiles.size());
			long share = 2048L * 1024 * 4 / 4 / 3;
			for (Tile tile : tiles)
				assertTrue(tile.getByteCount() > 0 && tile.getByteCount() <= share, tile + " " + tile.getByteCount());
			assertEquals(1, permits.availablePermits(), "the permit is released");
			assertTrue(messages.contains("Tile size limit (bytes): " + share), messages.toString());
		}
	}

	@Test
	void aThumbnailNotReadableYetIsTriedAgainWhileTheLoadHoldsItsOnePermit() throws Exception {
		Document2 page = new Document2(panorama("retried.jpg"));
		Path thumb = Files.createDirectories(dir.resolve("documents/retried.jpg/tiles")).resolve("retried_thumb.jpg");
		Files.writeString(thumb, "still being written");
		Semaphore permits = new Semaphore(1);
		List<Object> messages = new CopyOnWriteArrayList<>();
		PageLoadTask task = new PageLoadTask(page, new SizeLimiter(), null, permits, messages::add, new AtomicInteger(2),
				new AtomicLong(), new ArrayList<>());
		Thread load = new Thread(() -> {
			try {
				task.execute();
			} catch (InterruptedException e) {
				// stopped by the test
			}
		});
		load.start();
		try {
			DialogWatcher.until(() -> messages.contains("Out of memory, 1 retries left"), 30, "the first retry");
			ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "jpg", thumb.toFile());
			load.join(10000);
			assertFalse(load.isAlive(), "the load ends once the thumbnail can be read: " + messages);
			assertEquals(0, permits.availablePermits(), "the load holds its one permit");
		} finally {
			load.interrupt();
		}
	}

	@Test
	void viewerMenuTilesThePanoramaTheViewShowsTellsWhenNoTileServerAnswersAndLoadsTheTilesBackThroughOne() throws Exception {
		ViewerWindow window = ViewerFixture.window();
		PovPanel view = window.getPanorama().getModel();
		Document2 previous = view.getPovLocator();
		Document2 picture = new Document2(panorama("shown.jpg"));
		// the work's steps and errors go to the log, under its title
		List<String> logged = new CopyOnWriteArrayList<>();
		Logger logger = (Logger) Log.logger;
		AbstractAppender appender = new AbstractAppender("tiling", null, null, true, Property.EMPTY_ARRAY) {
			@Override
			public void append(LogEvent event) {
				logged.add(event.getMessage().getFormattedMessage());
			}
		};
		appender.start();
		logger.addAppender(appender);
		Runnable tile = () -> {
			JMenuItem item = ViewerFixture.menuItem(window, "Tile the panorama");
			if (!item.isEnabled())
				throw new AssertionError("no enabled Tile the panorama item");
			item.doClick();
		};
		try {
			ViewerFixture.onEdt(() -> view.setPovLocator(picture));
			ViewerFixture.settle();
			// no tile server runs at the setting's address: the user is told
			ViewerFixture.onEdt(tile);
			DialogWatcher.until(() -> logged.stream().anyMatch(m -> m.contains("could not be loaded")), 60, "the tiling's end");
			assertEquals("1 tiles of shown.jpg could not be loaded from the tile server " + Settings2.tileServerUrl,
					DialogWatcher.answerOptionPane("OK"));
			assertTrue(Files.isRegularFile(dir.resolve("documents/shown.jpg/tiles/shown_tile_0_0.jpg")));

			// a tile server serving the tiles' folder the tiling wrote: the tiles are loaded back through it
			try (DataFixture.TileServing serving = DataFixture.serveTiles(dir.resolve("documents/shown.jpg/tiles"))) {
				ViewerFixture.onEdt(tile);
				DialogWatcher.until(() -> logged.contains("Tiling shown.jpg: 1 tiles of shown.jpg loaded"), 60, "the tiles loaded");
			}
		} finally {
			logger.removeAppender(appender);
			ViewerFixture.onEdt(() -> view.setPovLocator(previous));
		}
	}

	private static Progress2 progress(List<String> errors) {
		return new Progress2() {
			@Override
			public void reportStatus(String status) {
			}

			@Override
			public void reportError(String message) {
				errors.add(message);
			}
		};
	}
}
