package app.image;

/**
 * Distances written into the pixels of an encoded image grid (a panorama's depth image): a distance in
 * metres is kept as whole millimetres in a pixel's 24 RGB bits; 0 marks an empty pixel. A distance
 * past 24 bits takes more than one pixel.
 */
public class Projector {

	/** Millimetres a unit of an encoded pixel. */
	public static final double UNIT = 0.001;
	private static final int MAX = 0xFFFFFF;

	private final int[] words;

	/** The encoding of the radius (metres) in the profile's format. */
	public Projector(Profile profile, float radius) {
		long units = Math.max(1L, Math.round(radius / UNIT));
		int count = (int) Math.max(1, (units + MAX - 1) / MAX);
		words = new int[count];
		for (int i = 0; i < count; i++) {
			long part = Math.min(units, MAX);
			words[i] = (int) part;
			units -= part;
		}
	}

	/** How many pixels the encoding takes. */
	public int count() {
		return words.length;
	}

	/**
	 * The pixel value at (u, v) of a pixel (0..1 each) of the encoding: a one-pixel encoding is the same
	 * everywhere; a longer one is laid out left to right.
	 */
	public int project(double u, double v, Profile profile, ImageType type) {
		int i = (int) Math.min(words.length - 1, Math.max(0, Math.floor(u * words.length)));
		return words[i];
	}

	/** The pixel value of a distance: whole millimetres, at least 1, at most 24 bits. */
	public static int encode(Profile profile, double distance) {
		return (int) Math.max(1L, Math.min(MAX, Math.round(distance / UNIT)));
	}

	/** The distance (metres) a pixel value holds; 0 for an empty pixel. */
	public static double decode(Profile profile, int rgb) {
		return (rgb & MAX) * UNIT;
	}

	/**
	 * The pixel value of the distance rs seen at the pixel (px, py) of a width by height image; 0 when the
	 * pixel lies outside the image.
	 */
	public static int projectRadius(Profile profile, double rs, double px, double py, int width, int height) {
		if (px < 0 || py < 0 || px >= width || py >= height || !(rs > 0))
			return 0;
		return encode(profile, rs);
	}
}
