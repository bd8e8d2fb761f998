package unnamed;

import app.image.StreamSource;

/** Gives the data of an image straight from its origin. */
public interface StreamProvider {

	StreamSource<?> stream();
}
