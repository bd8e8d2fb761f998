package app.image;

/** A value of a resolver's kind, to be resolved by that resolver. */
public class SourceRef<T> extends SourceRequest<T> {

	public SourceRef(ImageResolver<T> resolver, T value) {
		super(resolver, value);
	}

	public T getValue() {
		return value;
	}
}
