/*
 * Extends BaseRequest with a source request and a Transform. The constructor passes the source's
 * cache manager to super and then throws NotImplementedException, so construction never completes.
 * getSource throws the same exception, and the other overrides return null, false or -1.
 */
package app.image;

import java.io.IOException;

import Registry2.NotNull;
import unnamed.NotImplementedException;
import unnamed.ResourceKey;
import unnamed.Transform;

public class WrappedSource extends BaseRequest {
	WrappedSource(@NotNull BaseRequest src, @NotNull Transform transform) {
		super(src.cacheManager);

		throw new NotImplementedException();
	}

	@Override
	public ResourceKey getKey() {
		return null;
	}

	@Override
	public String getPath() {
		return null;
	}

	@Override
	public SourceType getType() {
		return null;
	}

	@Override
	protected ImageSource load() throws IOException {
		return null;
	}

	@Override
	public long measure(boolean copy) {
		return -1;
	}

	@Override
	protected <G> boolean sameAs(ImageEvent<G> node) {
		return false;
	}

	@Override
	public String toString() {
		return null;
	}

	@Override
	public boolean isValid() {
		return false;
	}

	@Override
	public SourceInfo getSource() {
		throw new NotImplementedException();
	}
}
