package unnamed;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Objects;

/**
 * The image of one tile of a picture's grid: its layer, column (from the right) and row (from the bottom), as the
 * panorama's bands count them, in a grid of
 * columns x rows, cut from the layer's picture file (the viewer once fetched tiles from its server; here they come
 * from the project's own pictures).
 */
public final class NetworkTexture {
	private final Path source;
	private final LayerType2 layer;
	private final int column;
	private final int row;
	private final int columns;
	private final int rows;

	NetworkTexture(Path source, LayerType2 layer, int column, int row, int columns, int rows) {
		this.source = source;
		this.layer = layer;
		this.column = column;
		this.row = row;
		this.columns = columns;
		this.rows = rows;
	}

	public Path getSource() {
		return source;
	}

	public LayerType2 getLayer() {
		return layer;
	}

	public int getColumn() {
		return column;
	}

	public int getRow() {
		return row;
	}

	/** The tile placed in the picture file's grid of columns x rows. */
	public NetworkTexture in(Path file, int columns, int rows) {
		return new NetworkTexture(file, layer, column, row, columns, rows);
	}

	/** The tile's part of the picture (the picture read once through the image cache); null without a file. */
	public BufferedImage getImage() {
		BufferedImage image = source == null ? null : app.image.CacheManager.defaultStore.loadPath(source).getImage();
		if (image == null || columns <= 0 || rows <= 0) {
			return image;
		}
		int left = columns - 1 - column;
		int x0 = left * image.getWidth() / columns, x1 = (left + 1) * image.getWidth() / columns;
		int top = rows - 1 - row;
		int y0 = top * image.getHeight() / rows, y1 = (top + 1) * image.getHeight() / rows;
		return image.getSubimage(x0, y0, Math.max(1, x1 - x0), Math.max(1, y1 - y0));
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof NetworkTexture other && Objects.equals(source, other.source) && layer == other.layer
				&& column == other.column && row == other.row && columns == other.columns && rows == other.rows;
	}

	@Override
	public int hashCode() {
		return Objects.hash(source, layer, column, row, columns, rows);
	}

	@Override
	public String toString() {
		return source + "[" + layer + " " + column + "," + row + "]";
	}
}
