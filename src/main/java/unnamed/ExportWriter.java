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

	/**
	 * Writes the parts to the archive file: an entry a part (its name, ".txt") with its values, one "key=value" a
	 * line. The file chosen is the one named; null when done, else the error's text.
	 */
	public static String writeExport(java.util.List<Document3> parts, String chosen, String file) {
		try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
			ExportWriter writer = new ExportWriter(out);
			java.util.Set<String> names = new java.util.HashSet<>();
			for (Document3 part : parts) {
				String name = part.getName() + ".txt";
				for (int i = 2; !names.add(name); i++)
					name = part.getName() + "-" + i + ".txt";
				DataOutputStream entry = writer.begin(name);
				for (String key : part.getAttributes().keySet().stream().map(String::valueOf).toList())
					entry.write((key + "=" + part.getValue(key) + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
				writer.end();
			}
			writer.finish();
			return null;
		} catch (IOException e) {
			return e.getMessage();
		}
	}

	/**
	 * Writes the parts as a table (a line a part, the columns' values separated by ";", a first line of the column
	 * names) into one entry of the archive file; false when it can't be written.
	 */
	public static boolean writeEntries(java.util.List<Document3> parts, String[] columns, String file, String entryName) {
		try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
			ExportWriter writer = new ExportWriter(out);
			DataOutputStream entry = writer.begin(entryName);
			StringBuilder text = new StringBuilder(String.join(";", columns)).append('\n');
			for (Document3 part : parts) {
				for (int i = 0; i < columns.length; i++) {
					if (i > 0)
						text.append(';');
					text.append(valueOf(part, columns[i]));
				}
				text.append('\n');
			}
			entry.write(text.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
			writer.end();
			writer.finish();
			return true;
		} catch (IOException e) {
			Log.logger.error("Cannot write " + file + ": " + e.getMessage());
			return false;
		}
	}

	private static String valueOf(Document3 part, String column) {
		Object value = switch (column) {
			case "name" -> part.getName();
			case "type" -> part.getType();
			case "timestamp" -> part.getTimestamp();
			case "notes" -> part.getNotes();
			default -> part.getValue(column);
		};
		return value == null ? "" : String.valueOf(value);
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
