package app.image;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import unnamed.IconResources;

/** Where a path points: the file system, or the program's package on the class path. */
public enum ImageSourceType implements SourceKind<Path> {
	GENERIC,
	APP_PACKAGE;

	@Override
	public BaseRequest load(ImageCache cache, SourceRequest<Path> request) {
		return new PathRequest(cache, this, request);
	}

	/** The source of a path of the given kind. */
	private static final class PathRequest extends BaseRequest {

		private final ImageSourceType kind;

		private final SourceRequest<Path> request;

		PathRequest(ImageCache cache, ImageSourceType kind, SourceRequest<Path> request) {
			super(cache);
			this.kind = kind;
			this.request = request;
		}

		@Override
		public SourceRequest<?> getSource() {
			return request;
		}

		@Override
		public SourceType getType() {
			return kind == APP_PACKAGE ? SourceType.PACKAGE : SourceType.FILE;
		}

		@Override
		protected ImageSource load() throws IOException {
			if (!isValid())
				throw new FileNotFoundException(request.value.toString());
			if (kind == APP_PACKAGE) {
				URL url = IconResources.getUrlForPath(request.value);
				return url::openStream;
			}
			return () -> Files.newInputStream(request.value);
		}

		@Override
		public boolean isValid() {
			if (kind == APP_PACKAGE)
				return IconResources.getUrlForPath(request.value) != null;
			return Files.isRegularFile(request.value);
		}
	}
}
