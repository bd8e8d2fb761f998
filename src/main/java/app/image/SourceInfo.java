package app.image;

import java.util.Objects;

import unnamed.FileRegion;
import unnamed.ResourceKey;

/** The key of a source read from a region of a file: the path of a kind, the region and the resource key. */
public class SourceInfo<T> extends SourceRequest<T> {

	final FileRegion region;

	final ResourceKey key;

	public SourceInfo(SourceKind<T> kind, T value, FileRegion region, ResourceKey key) {
		super(kind, value);
		this.region = region;
		this.key = key;
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj) && Objects.equals(region, ((SourceInfo<?>) obj).region)
				&& Objects.equals(key, ((SourceInfo<?>) obj).key);
	}

	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), region, key);
	}
}
