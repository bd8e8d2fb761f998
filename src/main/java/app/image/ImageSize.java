package app.image;

import java.util.Arrays;

/** The sizes a rendered panorama (equirectangular, twice as wide as high) can be made in. */
public enum ImageSize {
	_2K(2048),
	_4K(4096),
	_8K(8192);

	/** The size used when none is chosen. */
	public static final ImageSize defaultDim = _2K;

	private final int width;

	ImageSize(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return width / 2;
	}

	/** The name shown in choosers ("2K"). */
	public String getLabel() {
		return name().substring(1);
	}

	/** The labels of all sizes, in order. */
	public static String[] labels() {
		return Arrays.stream(values()).map(ImageSize::getLabel).toArray(String[]::new);
	}
}
