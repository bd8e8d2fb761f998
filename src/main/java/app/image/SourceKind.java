package app.image;

/** A kind of source value (e.g. a path) and how a request for it is loaded. */
public interface SourceKind<T> {

	BaseRequest load(ImageCache cache, SourceRequest<T> request);
}
