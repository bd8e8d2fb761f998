package unnamed;

import java.awt.Dimension;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Properties;

import app.image.Profile;
import geom.Matrix4;

/**
 * Writes the description of a tiled panorama (PageTileRenderer, when no document takes the values): an XML
 * properties file with its page, resolution, pose, sizes, tile grid and its author, title, subject and date.
 */
public final class TileWriter {

	private TileWriter() {
	}

	/** Writes the description into the file; false (logged) when it cannot be written. */
	public static boolean write(int pageIndex, Resolution resolution, Path file, String name, Matrix4 transform,
			Dimension originalSize, Dimension imageSize, int tileRows, int margin, double skew, int rotation, boolean tiled,
			String format, String type, int offset, int multiplier, int maxLevel, String author, String title, int version,
			String subject, Date date, Object source, FileTypeInfo settings, String baseName, Profile profile, Object extra) {
		Properties p = new Properties();
		p.setProperty("page", String.valueOf(pageIndex));
		p.setProperty("resolution", String.valueOf(resolution));
		p.setProperty("name", name);
		StringBuilder m = new StringBuilder();
		for (int row = 0; row < 4; row++)
			for (int col = 0; col < 4; col++)
				m.append(row + col == 0 ? "" : " ").append(transform.getElement(row, col));
		p.setProperty("transform", m.toString());
		p.setProperty("originalSize", originalSize.width + " " + originalSize.height);
		p.setProperty("imageSize", imageSize.width + " " + imageSize.height);
		p.setProperty("tileRows", String.valueOf(tileRows));
		p.setProperty("margin", String.valueOf(margin));
		p.setProperty("skew", String.valueOf(skew));
		p.setProperty("rotation", String.valueOf(rotation));
		p.setProperty("tiled", String.valueOf(tiled));
		p.setProperty("format", format == null ? "" : format);
		p.setProperty("type", type == null ? "" : type);
		p.setProperty("offset", String.valueOf(offset));
		p.setProperty("multiplier", String.valueOf(multiplier));
		p.setProperty("maxLevel", String.valueOf(maxLevel));
		p.setProperty("author", author == null ? "" : author);
		p.setProperty("title", title == null ? "" : title);
		p.setProperty("version", String.valueOf(version));
		p.setProperty("subject", subject == null ? "" : subject);
		p.setProperty("date", String.valueOf(date == null ? 0 : date.getTime()));
		p.setProperty("kind", String.valueOf(settings));
		p.setProperty("baseName", baseName == null ? "" : baseName);
		p.setProperty("profile", String.valueOf(profile));
		try (OutputStream out = Files.newOutputStream(file)) {
			p.storeToXML(out, name);
			return true;
		} catch (IOException e) {
			Log.logger.error("Cannot write " + file + ": " + e.getMessage());
			return false;
		}
	}
}
