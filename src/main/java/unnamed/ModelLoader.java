package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Reads a model file (Wavefront OBJ text) into a tree of nodes: the root is named after the file, each "g"
 * line starts a group below it, each "o" line an object of the current group (of the root before any group);
 * faces before any object start one named after the file. An object is placed at the centre of the vertices
 * of its faces. Lines it does not know are warnings (errors when the options are strict), faces naming a
 * missing vertex errors; both go to the report.
 */
public class ModelLoader {

	/**
	 * Keys read without a warning, including those whose lines are not used.
	 */
	private static final Set<String> KNOWN = Set.of("v", "vt", "vn", "vp", "f", "l", "p", "s", "g", "o", "usemtl", "mtllib");

	protected final ImportReport report;
	protected Context.Options options = new Context.Options();
	protected Progress2 monitor;
	protected ViewNode root;
	private int warnings, errors;

	public ModelLoader(ImportReport report) {
		// Without a report one is made, so warn and fail always have one.
		this.report = report == null ? new ImportReport() : report;
	}

	public void setOptions(Context.Options options) {
		// A null keeps the options already set.
		if (options != null)
			this.options = options;
	}

	public void setMonitor(Progress2 monitor) {
		this.monitor = monitor;
	}

	/** The tree read by the last {@link #load(File)}; null before. */
	public ViewNode getRoot() {
		return root;
	}

	public int getWarnings() {
		return warnings;
	}

	public int getErrors() {
		return errors;
	}

	protected void warn(String message) {
		warnings++;
		report.warning(message);
	}

	protected void fail(String message) {
		errors++;
		report.error(message);
	}

	/** Tells the monitor how far the reading is. */
	protected void progress(int line, int lines, String name) {
		// No monitor, or no lines, reports nothing; lines > 0 keeps the division from giving NaN
		// or infinity.
		if (monitor != null && lines > 0)
			monitor.accept(100f * line / lines, name);
	}

	/** The tree read is placed by the options' matrix (the file's unit and format): it becomes the root's. */
	protected void place(ViewNode top) {
		// Without a transform the tree keeps the file's coordinates.
		if (options.getTransform() != null)
			top.setTransform(new geom.Matrix42(options.getTransform()));
	}

	public void load(File file) throws IOException {
		// The whole file is read first so the line count for the progress is known.
		List<String> lines = new ArrayList<>();
		try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			for (String line; (line = reader.readLine()) != null;)
				lines.add(line);
		}
		ViewNode top = new ViewNode();
		top.setName(file.getName());
		top.setGroup(true);
		List<float[]> vertices = new ArrayList<>();
		// Keyed by identity, so objects of the same name stay apart.
		Map<ViewNode, Set<Integer>> used = new IdentityHashMap<>();
		ViewNode group = top;
		ViewNode object = null;
		for (int n = 0; n < lines.size(); n++) {
			String line = lines.get(n).trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			// Split on runs of white space; rest is the line after its key, so names with spaces
			// stay whole.
			String[] parts = line.split("\\s+");
			String key = parts[0];
			String rest = line.substring(key.length()).trim();
			switch (key) {
				case "v" -> {
					try {
						// Missing coordinates count as 0: "v 1 2" gives (1, 2, 0). Values after
						// the third are ignored.
						vertices.add(new float[] { number(parts, 1), number(parts, 2), number(parts, 3) });
					} catch (NumberFormatException e) {
						// the vertex is left out: the faces that use it report it missing
						fail("Line " + (n + 1) + ": not a vertex: " + line);
					}
				}
				case "g" -> {
					group = new ViewNode();
					group.setName(rest);
					group.setGroup(true);
					top.addChild(group);
					// A group ends the current object; faces after it start a new one in this
					// group.
					object = null;
				}
				case "o" -> object = addObject(group, rest, used);
				case "f" -> {
					// Faces before any "o" of the group go into an object named after the file.
					if (object == null)
						object = addObject(group, file.getName(), used);
					for (int i = 1; i < parts.length; i++) {
						int index;
						try {
							// Only the vertex index before a "/" counts: "3/1/2" uses vertex 3.
							index = Integer.parseInt(parts[i].split("/")[0]);
						} catch (NumberFormatException e) {
							fail("Line " + (n + 1) + ": no vertex " + parts[i]);
							continue;
						}
						// From 1-based to 0-based, negatives counting from the end: with 10
						// vertices, 1 gives 0 and -1 gives 9. Index 0 gives -1 and is reported.
						index = index < 0 ? vertices.size() + index : index - 1;
						if (index < 0 || index >= vertices.size())
							fail("Line " + (n + 1) + ": no vertex " + parts[i]);
						else
							used.get(object).add(index);
					}
				}
				default -> {
					if (!KNOWN.contains(key)) {
						String message = "Line " + (n + 1) + ": unknown entry " + key;
						if (options.isStrict())
							fail(message);
						else
							warn(message);
					}
				}
			}
			// the progress at each whole percent (the last line ends at 100)
			if ((n + 1) * 100L / lines.size() != n * 100L / lines.size())
				progress(n + 1, lines.size(), file.getName());
		}
		for (Map.Entry<ViewNode, Set<Integer>> entry : used.entrySet()) {
			double x = 0, y = 0, z = 0;
			for (int index : entry.getValue()) {
				x += vertices.get(index)[0];
				y += vertices.get(index)[1];
				z += vertices.get(index)[2];
			}
			// An object with no valid face is divided by 1 and so sits at the origin.
			int count = Math.max(1, entry.getValue().size());
			entry.getKey().setTranslation(x / count, y / count, z / count, true);
		}
		// The transform goes on the top node after the objects are placed, so it moves the whole
		// tree.
		place(top);
		// root is set only after a full read; on an IOException the last tree is kept.
		root = top;
	}

	private static ViewNode addObject(ViewNode group, String name, Map<ViewNode, Set<Integer>> used) {
		ViewNode object = new ViewNode();
		object.setName(name);
		group.addChild(object);
		used.put(object, new LinkedHashSet<>());
		return object;
	}

	private static float number(String[] parts, int index) {
		return index < parts.length ? Float.parseFloat(parts[index]) : 0f;
	}
}
