package app.image;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** The data of a zip archive's entry; read failures name the archive. */
final class EntryInputStream extends FilterInputStream {

	private final ZipPathSource archive;

	EntryInputStream(ZipPathSource archive, InputStream in) {
		super(in);
		this.archive = archive;
	}

	@Override
	public int read() throws IOException {
		try {
			return super.read();
		} catch (IOException e) {
			throw new IOException(archive.toString(), e);
		}
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		try {
			return super.read(b, off, len);
		} catch (IOException e) {
			throw new IOException(archive.toString(), e);
		}
	}
}
