package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads a plant model's attribute file (RVM attribute text: a "NEW name" line starts a node, ":KEY:=value"
 * lines give its attributes, "END" closes it) into a flat tree: every node right below a root named after
 * the file, with the path of its owner (the OWNER attribute) kept as its path parent, for the import to link
 * each node below its owner. A POSITION attribute ("x y z") places the node. Lines outside this form are
 * warnings; with the names checked, so is a name given twice.
 */
public class TreeLoader extends ModelLoader {

	public TreeLoader(ImportReport report) {
		super(report);
	}

	/** Names the root (the file's base name). */
	public void setBaseName(String name) {
		if (root != null)
			root.setName(name);
	}

	/** The attribute file of a model: the file itself, or for an RVM model the ".att" file beside it. */
	public static File attributesOf(File file) {
		String name = file.getName();
		if (name.toLowerCase().endsWith(".rvm")) {
			File att = new File(file.getParentFile(), name.substring(0, name.length() - 4) + ".att");
			if (att.isFile()) {
				return att;
			}
		}
		return file;
	}

	@Override
	public void load(File model) throws IOException {
		File file = attributesOf(model);
		List<String> lines;
		try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			lines = reader.lines().toList();
		}
		ViewNode top = new ViewNode();
		top.setName(model.getName());
		top.setGroup(true);
		Set<String> names = new HashSet<>();
		ViewNode node = null;
		for (int n = 0; n < lines.size(); n++) {
			String line = lines.get(n).trim();
			if (line.isEmpty() || (n == 0 && line.startsWith("CADC_Attributes_File")))
				continue;
			if (line.startsWith("NEW ")) {
				node = new ViewNode();
				node.setName(line.substring(4).trim());
				node.setTranslation(0, 0, 0, true);
				if (options.isCheckNames() && !names.add(node.getName()))
					warn("Line " + (n + 1) + ": name given twice: " + node.getName());
				top.addChild(node);
			} else if (line.equals("END")) {
				node = null;
			} else if (node != null && line.startsWith(":") && line.contains(":=")) {
				int split = line.indexOf(":=");
				String key = line.substring(1, split).replaceAll(":$", "").trim();
				String value = line.substring(split + 2).trim();
				node.putAttribute(key, value);
				if (key.equalsIgnoreCase("OWNER")) {
					node.setPathParent(value);
				} else if (key.equalsIgnoreCase("POSITION")) {
					String[] xyz = value.split("\\s+");
					try {
						node.setTranslation(Double.parseDouble(xyz[0]), Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2]), true);
					} catch (RuntimeException e) {
						warn("Line " + (n + 1) + ": no position: " + value);
					}
				}
			} else {
				warn("Line " + (n + 1) + ": not understood: " + line);
			}
			progress(n + 1, lines.size(), file.getName());
		}
		place(top);
		root = top;
	}
}
