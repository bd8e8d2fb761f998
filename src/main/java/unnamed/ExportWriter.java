package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Writes an archive (zip) of named entries to a stream. */
public class ExportWriter {

	private final ZipOutputStream zip;
	private final DataOutputStream data;

	public ExportWriter(OutputStream out) {
		this.zip = new ZipOutputStream(out);
		this.data = new DataOutputStream(zip);
	}

	/** Starts the entry; its data goes to the stream returned. */
	public DataOutputStream begin(String name) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		return data;
	}

	public void end() throws IOException {
		data.flush();
		zip.closeEntry();
	}

	/** Ends the archive, leaving the underlying stream open. */
	public void finish() throws IOException {
		zip.finish();
	}
}
