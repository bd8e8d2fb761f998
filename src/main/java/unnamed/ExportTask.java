package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import geom.Matrix42;

import org.apache.commons.io.FilenameUtils;

/**
 * Writes what an import brought in, next to the other exports: the tree of sessions and the items in them,
 * each item with its source name and position, into "<file's base name>.<mode's suffix>" in the export
 * target folder. Without a target folder nothing is written.
 */
public class ExportTask implements Runnable {

	private final AppSession session;
	private final File file;
	private final ExportMode mode;
	private final File target;

	public ExportTask(AppSession session, File file, ExportMode mode, boolean enabled, boolean notify, boolean all,
			File target, LengthUnit units, Container2 root, Object selection, Object filter, Object settings,
			Object progress, boolean overwrite, Object header, Object footer, Runnable whenDone) {
		this.session = session;
		this.file = file;
		this.mode = mode;
		this.target = target;
	}

	/** The file the task writes; null without a target folder. */
	public File getOutput() {
		if (target == null || file == null)
			return null;
		return new File(target, FilenameUtils.getBaseName(file.getName()) + "." + mode.getSuffix());
	}

	@Override
	public void run() {
		File output = getOutput();
		if (output == null || session == null)
			return;
		try (PrintWriter out = new PrintWriter(output, StandardCharsets.UTF_8)) {
			write(out, session, "");
		} catch (IOException e) {
			Log.logger.error(Log.formatException(e));
		}
	}

	private void write(PrintWriter out, AppSession node, String indent) {
		out.println(indent + node.getName());
		Consumer<Object> child = item -> {
			if (item instanceof AppSession sub) {
				write(out, sub, indent + "  ");
			} else if (item instanceof ShapeItem shape) {
				Matrix42 m = shape.getTransform();
				out.println(indent + "  " + shape.getSourceName()
						+ (m == null ? "" : " " + m.getElement(0, 3) + " " + m.getElement(1, 3) + " " + m.getElement(2, 3)));
			}
		};
		node.forEachChild(child);
	}
}
