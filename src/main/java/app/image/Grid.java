package app.image;

import java.awt.image.BufferedImage;

import geom.DoublePoint;
import unnamed.EquirectProjection;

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

	// ---- grids of distances (panoramas of points) written into an image

	/** The image the grid writes its points into; null for a grid of its own. */
	private BufferedImage target;

	/** A grid of the image's size whose points are written into the image; null without an image. */
	public static Grid create(BufferedImage image, Profile profile) {
		if (image == null)
			return null;
		Grid grid = new Grid(image.getWidth(), image.getHeight(), profile);
		grid.target = image;
		grid.imageBacked = true;
		return grid;
	}

	/** The grid of the image's colours in the default format version, tied to the image. */
	public static Grid fromImage(BufferedImage image) {
		Grid grid = of(image, ImageEncoder.DEFAULT_FORMAT_VERSION);
		grid.imageBacked = true;
		return grid;
	}

	/**
	 * Adds the point (seen from the grid's centre, an equirectangular panorama) at its pixel, holding its distance;
	 * where a pixel holds a point already, the nearer one stays. Points of no kind (NOPOINT) are left out.
	 */
	public void addPoint(double x, double y, double z, ImageType type) {
		if (type == ImageType.NOPOINT)
			return;
		DoublePoint p = EquirectProjection.rotatedToPixel(x, y, z, width, height);
		int value = Projector.projectRadius(profile, Math.sqrt(x * x + y * y + z * z), p.x, p.y, width, height);
		if (value == 0)
			return;
		int i = (int) p.y * width + (int) p.x;
		if (values[i] != 0 && values[i] <= value)
			return;
		values[i] = value;
		if (target != null)
			target.setRGB((int) p.x, (int) p.y, pixel(value));
	}

	/** The distance the cell holds (0 for an empty cell). */
	public double valueAt(int x, int y) {
		return Projector.decode(profile, getValue(x, y));
	}

	/** The grid as an image: with the profile's alpha, empty cells are transparent. */
	public BufferedImage toImage() {
		BufferedImage image = new BufferedImage(width, height,
				profile.hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		drawInto(image);
		return image;
	}

	/** Draws the cells into the image, as far as both reach: empty cells as 0, the others opaque. */
	public void drawInto(BufferedImage image) {
		for (int y = 0; y < Math.min(height, image.getHeight()); y++)
			for (int x = 0; x < Math.min(width, image.getWidth()); x++)
				image.setRGB(x, y, pixel(values[y * width + x]));
	}

	private static int pixel(int value) {
		return value == 0 ? 0 : 0xFF000000 | value;
	}

	/** {@link #toImage()}. */
	public BufferedImage toBufferedImage() {
		return toImage();
	}

	/** Sets the value of the cell (0 empties it). */
	public void setValue(int x, int y, int value) {
		values[y * width + x] = value;
	}

	/** {@link #resample(Grid, int, boolean)} of this grid. */
	public Grid resize(int newWidth, boolean nearest) {
		return resample(this, newWidth, nearest);
	}

	/**
	 * The grid at the new width (its height in proportion): each cell takes the nearest cell of the grid, or, not
	 * nearest, the mean of the non-empty cells it covers.
	 */
	public static Grid resample(Grid grid, int newWidth, boolean nearest) {
		int newHeight = Math.max(1, (int) Math.round((double) grid.height * newWidth / grid.width));
		Grid result = new Grid(newWidth, newHeight, grid.profile);
		for (int y = 0; y < newHeight; y++) {
			int y0 = y * grid.height / newHeight;
			int y1 = Math.max(y0 + 1, (y + 1) * grid.height / newHeight);
			for (int x = 0; x < newWidth; x++) {
				int x0 = x * grid.width / newWidth;
				int x1 = Math.max(x0 + 1, (x + 1) * grid.width / newWidth);
				if (nearest) {
					result.values[y * newWidth + x] = grid.values[((y0 + y1) / 2) * grid.width + (x0 + x1) / 2];
					continue;
				}
				long sum = 0;
				int count = 0;
				for (int sy = y0; sy < y1; sy++)
					for (int sx = x0; sx < x1; sx++) {
						int v = grid.values[sy * grid.width + sx];
						if (v != 0) {
							sum += v;
							count++;
						}
					}
				result.values[y * newWidth + x] = count == 0 ? 0 : (int) (sum / count);
			}
		}
		return result;
	}

	/**
	 * The points of a depth image that lie in the polygon (directions seen from the centre; all pixels when it is null
	 * or inside is false), every step-th pixel: each a sample at the pixel's direction and the distance its depth
	 * value (millimetres, of bitRes bits) gives, coloured by this grid; pixels without depth, or whose mask value is 0,
	 * are left out. The transform (when given) moves the points; the progress (when given) hears how many were taken.
	 */
	public java.util.List<unnamed.Sample> resample(BufferedImage depth, int bitRes, int[] mask, geom.Matrix4 transform,
			java.util.List<geom.Vector32> polygon, int step, boolean inside, String name,
			java.util.function.Consumer<String> progress) {
		int x0 = 0, y0 = 0, x1 = width - 1, y1 = height - 1;
		if (polygon != null && inside) {
			geom.Matrix4 identity = new geom.Matrix4();
			identity.setIdentity();
			geom.IntRect bounds = EquirectProjection.computeBounds(width, height, identity, identity, polygon);
			x0 = Math.max(0, bounds.x);
			y0 = Math.max(0, bounds.y);
			x1 = Math.min(width - 1, bounds.z);
			y1 = Math.min(height - 1, bounds.w);
		}
		int bitMask = bitRes >= 32 ? -1 : (1 << bitRes) - 1;
		java.util.List<unnamed.Sample> samples = new java.util.ArrayList<>();
		geom.Vector3f direction = new geom.Vector3f();
		for (int y = y0; y <= y1; y += Math.max(1, step)) {
			for (int x = x0; x <= x1; x += Math.max(1, step)) {
				if (mask != null && mask[y * width + x] == 0)
					continue;
				int dx = x * depth.getWidth() / width;
				int dy = y * depth.getHeight() / height;
				int d = depth.getRaster().getSample(dx, dy, 0) & bitMask;
				if (d == 0)
					continue;
				EquirectProjection.pixelToVector3f(x, y, width, height, direction);
				geom.Vector32 point = new geom.Vector32(direction.x, direction.y, direction.z);
				point.scale(d * Projector.UNIT);
				if (transform != null)
					transform.transform(point);
				samples.add(new unnamed.Sample(point.x, point.y, point.z, values[y * width + x]));
			}
		}
		if (progress != null)
			progress.accept(name + ": " + samples.size());
		return samples;
	}
}
