package app.image;

/** A user of a cached resource; the resource stays in the cache while a listener accepts it. */
public interface ImageListener<T> {

	boolean accepts(ImageEvent<? extends T> event);

	/** True when the listener stays registered while it does not accept (it may accept again later). */
	default boolean isRetained() {
		return false;
	}

	/** A listener for the view: it keeps the resource while the view is in use (not disposed) and stays registered. */
	static <T> ImageListener<T> create(unnamed.Flags view) {
		return new ImageListener<>() {
			@Override
			public boolean accepts(ImageEvent<? extends T> event) {
				return !view.isDisabled();
			}

			@Override
			public boolean isRetained() {
				return true;
			}
		};
	}

	/** A listener that always keeps the resource. */
	static <T> ImageListener<T> defaultListener() {
		return event -> true;
	}
}
