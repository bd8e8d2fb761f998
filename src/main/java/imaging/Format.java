package imaging;

import app.image.ImageEncoder;
import app.image.Profile;

/** The format versions image grids are encoded in. */
public final class Format {

	/** The version grids are made in unless one is chosen: {@link ImageEncoder#DEFAULT_FORMAT_VERSION}. */
	public static final Profile DEFAULT_VERSION = ImageEncoder.DEFAULT_FORMAT_VERSION;

	private Format() {
	}
}
