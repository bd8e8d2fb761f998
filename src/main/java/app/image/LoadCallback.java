package app.image;

import java.awt.image.BufferedImage;

/** Told when an image has been loaded. */
public interface LoadCallback {

	/**
	 * Receives the image once its loading has finished.
	 */
	void loaded(BufferedImage image);
}
