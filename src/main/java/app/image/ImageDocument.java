package app.image;

import java.awt.image.BufferedImage;

import Registry2.NotNull;

/**
 * A grid which is always backed by an image.
 */
public class ImageDocument extends Grid {
	/**
	 * Constructs a new image grid from the given image and {@link Profile}.
	 */
	public ImageDocument(@NotNull final BufferedImage init, @NotNull final Profile version) {
		this(Grid.of(init, version));
	}

	public ImageDocument(@NotNull final Grid grid) {
		super(grid);
		imageBacked = true;
	}
}
