package app.image;

import java.awt.image.BufferedImage;

/** A raster of values (the RGB colours of an image, alpha left out) in a format version; a value of 0 marks an empty cell. */
public class Grid {

	protected final int width;
	protected final int height;
	protected final int[] values;
	protected final Profile profile;

	/** Whether the grid was made from, and stays tied to, an image. */
	protected boolean imageBacked;

	public Grid(int width, int height, Profile profile) {
		this.width = width;
		this.height = height;
		this.values = new int[width * height];
		this.profile = profile;
	}

	/** A copy of the given grid. */
	public Grid(Grid grid) {
		this.width = grid.width;
		this.height = grid.height;
		this.values = grid.values.clone();
		this.profile = grid.profile;
		this.imageBacked = grid.imageBacked;
	}

	/** The grid of the image's colours. */
	public static Grid of(BufferedImage image, Profile profile) {
		Grid grid = new Grid(image.getWidth(), image.getHeight(), profile);
		for (int y = 0; y < grid.height; y++) {
			for (int x = 0; x < grid.width; x++) {
				grid.values[y * grid.width + x] = image.getRGB(x, y) & 0xFFFFFF;
			}
		}
		return grid;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getValue(int x, int y) {
		return values[y * width + x];
	}
}
