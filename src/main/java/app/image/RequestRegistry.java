package app.image;

import java.nio.file.Paths;

/** Finds the sources of images shipped in the program's package by their resource path. */
public class RequestRegistry {

	public static final RequestRegistry instance = new RequestRegistry();

	/** The source of the packaged image of the given resource path. */
	public BaseRequest get(ImageCache cache, String name) {
		return cache.resolveRequest(new SourceRequest<>(ImageSourceType.APP_PACKAGE, Paths.get(name)));
	}
}
