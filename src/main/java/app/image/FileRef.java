package app.image;

import java.nio.file.Path;

/** The path of a text resource (e.g. an SVG document) of a source kind. */
public class FileRef extends SourceRequest<Path> {

	private FileRef(ImageSourceType kind, Path path) {
		super(kind, path);
	}

	public static FileRef of(ImageSourceType kind, Path path) {
		return new FileRef(kind, path);
	}
}
