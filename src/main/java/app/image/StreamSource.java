package app.image;

/** Image data read straight from where a source of kind T keeps it (e.g. a local file), without the image server. */
public interface StreamSource<T> extends ImageSource {

	/** What the data is read from. */
	T getOrigin();
}
