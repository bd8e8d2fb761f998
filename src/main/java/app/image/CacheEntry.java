package app.image;

import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.Extension;
import unnamed.FileFilter2;

/** A source read from an entry of a zip archive. */
public class CacheEntry extends BaseRequest {

	final ZipPathSource archive;

	final EntryRef entryRef;

	private final Path path;

	public CacheEntry(Path path, ZipPathSource archive, CacheManager cacheManager) {
		super(cacheManager);
		this.path = path;
		this.archive = archive;
		this.entryRef = new EntryRef(archive, path.toString().replace('\\', '/'));
	}

	/** The kind of file the entry holds, known from its name. */
	public FileFilter2 getKey() {
		return new Extension(path.toString());
	}

	@Override
	public SourceRequest<?> getSource() {
		return new SourceRef<>(archive, path);
	}

	@Override
	public SourceType getType() {
		return SourceType.FILE;
	}

	@Override
	protected ImageSource load() throws IOException {
		return new WrappedStreamSource(this);
	}

	@Override
	public String toString() {
		return archive + "!" + path;
	}

	/** The entry of the given name in the archive; each open reads the archive anew. */
	static final class EntryRef {

		private final ZipPathSource archive;

		private final String name;

		EntryRef(ZipPathSource archive, String name) {
			this.archive = archive;
			this.name = name;
		}

		/** The entry's data; closing it closes the archive opened for it. */
		InputStream open() throws IOException {
			ZipFile zip = archive.openZip();
			ZipEntry entry = zip.getEntry(name);
			if (entry == null) {
				zip.close();
				throw new FileNotFoundException(archive + "!" + name);
			}
			return new FilterInputStream(zip.getInputStream(entry)) {
				@Override
				public void close() throws IOException {
					try {
						super.close();
					} finally {
						zip.close();
					}
				}
			};
		}
	}
}
