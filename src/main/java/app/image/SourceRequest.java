package app.image;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

/** A value (e.g. a path) of a source kind, the key of a loaded source. */
public class SourceRequest<T> implements CacheKey {

	final SourceKind<T> kind;

	final T value;

	/** Requests to try when this one cannot be loaded. */
	private final List<SourceRequest<?>> alternatives = new ArrayList<>();

	public SourceRequest(SourceKind<T> kind, T value) {
		this.kind = kind;
		this.value = value;
	}

	public boolean isEmpty() {
		return value == null;
	}

	public boolean hasAlternatives() {
		return !alternatives.isEmpty();
	}

	public Stream<SourceRequest<?>> alternatives() {
		return alternatives.stream();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || obj.getClass() != getClass())
			return false;
		SourceRequest<?> other = (SourceRequest<?>) obj;
		return Objects.equals(kind, other.kind) && Objects.equals(value, other.value);
	}

	@Override
	public int hashCode() {
		return Objects.hash(kind, value);
	}

	@Override
	public String toString() {
		return kind + ":" + value;
	}
}
