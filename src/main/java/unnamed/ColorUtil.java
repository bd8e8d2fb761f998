package unnamed;

/** Packs colour components (0-255) into the int pixels of a BufferedImage. */
public final class ColorUtil {

	private ColorUtil() {
	}

	/** An opaque pixel of the given red, green and blue. */
	public static int rgb(int r, int g, int b) {
		return toArgb(255, r, g, b);
	}

	public static int toArgb(int a, int r, int g, int b) {
		return (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | b & 0xFF;
	}
}
