package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import tileserver.TileServer;

/**
 * The environment the data tests run in: one planner environment made the running one while a test runs
 * (the one before is made running again after), and defaults read from a file the test writes.
 */
final class DataFixture {

	/**
	 * One environment is shared by all data tests; use and restore swap it in and out.
	 */
	static final AppContext3 ENV = new AppContext3();
	private static DialogRegistry previous;
	private static Path previousDefaults;

	private DataFixture() {
	}

	/**
	 * Writes a 256x128 panorama (PNG) to the file, red left and blue right; with depth, also its depth layer beside it
	 * (the name with "_depth.png"), whose points all stand 2 m (2000) away.
	 */
	static void writePanorama(Path file, boolean withDepth) throws IOException {
		BufferedImage picture = new BufferedImage(256, 128, BufferedImage.TYPE_INT_RGB);
		// 16-bit grey so that 2000 fits in one sample; 2000 stands for 2 m, which is one count per
		// millimetre.
		BufferedImage depth = new BufferedImage(256, 128, BufferedImage.TYPE_USHORT_GRAY);
		WritableRaster raster = depth.getRaster();
		for (int y = 0; y < 128; y++)
			for (int x = 0; x < 256; x++) {
				picture.setRGB(x, y, x < 128 ? 0xFF0000 : 0x0000FF);
				raster.setSample(x, y, 0, 2000);
			}
		ImageIO.write(picture, "png", file.toFile());
		if (withDepth) {
			String name = file.getFileName().toString();
			// The file name needs an extension: without a dot, lastIndexOf gives -1 and substring
			// throws.
			String stem = name.substring(0, name.lastIndexOf('.'));
			ImageIO.write(depth, "png", file.resolveSibling(stem + "_depth.png").toFile());
		}
	}

	/** Writes a multi-page TIFF to the file: one 40x60 page filled with each colour. */
	static void writeTiff(File file, Color... colours) throws IOException {
		// Needs a TIFF writer on the platform; next() throws if there is none.
		ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
		try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
			writer.setOutput(out);
			writer.prepareWriteSequence(null);
			for (Color c : colours) {
				BufferedImage page = new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = page.createGraphics();
				g.setColor(c);
				g.fillRect(0, 0, 40, 60);
				g.dispose();
				writer.writeToSequence(new IIOImage(page, null, null), null);
			}
			writer.endWriteSequence();
		} finally {
			// The writer is disposed even when a page fails; the stream has already been closed by
			// the try.
			writer.dispose();
		}
	}

	/** A started tile server that Settings2.tileServerUrl points at until it is closed. */
	static final class TileServing implements AutoCloseable {

		private final TileServer server;
		private final String savedUrl;

		private TileServing(TileServer server, String savedUrl) {
			this.server = server;
			this.savedUrl = savedUrl;
		}

		/** Sets the URL back to the one before and stops the server. */
		@Override
		public void close() {
			Settings2.tileServerUrl = savedUrl;
			server.stop();
		}
	}

	/** Starts a tile server (on a free port) serving the folder and points Settings2.tileServerUrl at it. */
	static TileServing serveTiles(Path folder) throws Exception {
		// Port 0 lets the system choose a free port; getUrl gives the port it chose.
		TileServer server = new TileServer(0, folder);
		server.start();
		// Saved before it is overwritten, so that close can put it back.
		String savedUrl = Settings2.tileServerUrl;
		Settings2.tileServerUrl = server.getUrl();
		return new TileServing(server, savedUrl);
	}

	/** Makes the environment the running one and reads the defaults ("key=value" lines) from a file in the folder. */
	static AppContext3 use(Path dir, String... defaults) throws IOException {
		// Remembered only when another environment is running, so a second call cannot record ENV
		// as its own predecessor.
		if (DialogRegistry.getInstance() != ENV) {
			previous = DialogRegistry.getInstance();
		}
		previousDefaults = Defaults.getInstance().getDataFile();
		ENV.prepare();
		Path file = dir.resolve("defaults.properties");
		// One "key=value" line per argument. The file is rewritten on each call, so earlier
		// defaults do not carry over.
		Files.write(file, java.util.List.of(defaults));
		Defaults.getInstance().load(file);
		return ENV;
	}

	/** Makes the environment before the running one again, with its defaults. */
	static void restore() {
		if (previous != null) {
			previous.prepare();
		}
		if (previousDefaults != null) {
			Defaults.getInstance().load(previousDefaults);
		}
	}

	/**
	 * Publishes a version of a session of the items (named below the session's name) as the archive, as publishing
	 * does (ArchiveWriter.writeArchive, made in a work folder below the folder); the writer's result.
	 */
	static PropertyBag publish(Path archive, Path dir, String name, long date, String notes, String options,
			String... items) throws Exception {
		AppSession session = new AppSession(ENV);
		session.setFileName(name, false);
		for (String item : items)
			session.addItem(new Attachment(name + "/" + item, item));
		// Waits at most ten seconds for the archive; the progress callback is ignored.
		return ArchiveWriter.writeArchive(archive.toFile(), name, Files.createTempDirectory(dir, "work").toFile(),
				session.getContainer(), "1", date, Defaults.getInstance(), "test", "", "", notes, (p, s) -> {
				}, options).get(10, TimeUnit.SECONDS);
	}

	private static String previousBaseDir;
	private static Location previousLocation;

	/** Makes the folder the base folder and the project's location, as opening a project sets it (AppEnvironment.openProject). */
	static void useLocation(Path dir) throws Exception {
		previousBaseDir = AppContext.getInstance().getConfigDir().toString();
		AppContext.getInstance().setBaseDir(dir.toString());
		previousLocation = AppEnvironment.current().getLocation();
		setLocation(new Location("test", dir, true));
	}

	/** The base folder and the project's location before {@link #useLocation}. */
	static void restoreLocation() throws Exception {
		AppContext.getInstance().setBaseDir(previousBaseDir);
		setLocation(previousLocation);
	}

	private static void setLocation(Location location) throws Exception {
		// The field named location is set by reflection, so renaming it breaks this at run time,
		// not at compile time.
		java.lang.reflect.Field field = AppEnvironment.class.getDeclaredField("location");
		field.setAccessible(true);
		field.set(AppEnvironment.current(), location);
	}
}
