package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Writes the description of a point tree: its cube, its leaves, the point format and its cache, and the metadata. */
public final class TreeExporter {

	private TreeExporter() {
	}

	/** Writes the description in the layout (FLAT: one "key=value" line a value) and closes the stream. */
	public static void export(Bounds2 bounds, OutputStream out, int leafCapacity, Layout layout, SizeLimiter config,
			Metadata metadata) throws IOException {
		try (PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8))) {
			line(writer, "min", bounds.getMin().x + " " + bounds.getMin().y + " " + bounds.getMin().z);
			line(writer, "max", bounds.getMax().x + " " + bounds.getMax().y + " " + bounds.getMax().z);
			line(writer, "leafCapacity", leafCapacity);
			line(writer, "leafSize", config.leafSize);
			line(writer, "depth", config.getDepth());
			line(writer, "pointFormat", config.pointFormat);
			line(writer, "cache", config.pointFormat.cacheType().fileName());
			for (Map.Entry<String, Object> entry : metadata.getValues().entrySet())
				line(writer, entry.getKey(), entry.getValue());
			if (writer.checkError())
				throw new IOException("Could not write the tree");
		}
	}

	private static void line(PrintWriter writer, String key, Object value) {
		writer.print(key);
		writer.print('=');
		writer.println(value);
	}
}
