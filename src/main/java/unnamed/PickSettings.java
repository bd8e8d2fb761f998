package unnamed;

import app.image.ImageType;

/** Which kinds of image a pick takes points from. */
public interface PickSettings {

	boolean accepts(ImageType type);
}
