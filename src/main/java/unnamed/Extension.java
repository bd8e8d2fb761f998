package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

/** A file extension, kept lower case and without its dot ("png"). */
public class Extension implements FileFilter2 {

	/** Extension of the "all files" choice in file choosers. */
	public static final String DEFAULT = "*";

	private final String value;

	/** @param text an extension ("png", ".png") or a file name or path ("a/b.png") */
	public Extension(final String text) {
		// Only the last path part counts, with either separator: "a/b.png" and "a\\b.png" both
		// give "png". A null text throws NullPointerException.
		String name = text.substring(Math.max(text.lastIndexOf('/'), text.lastIndexOf('\\')) + 1);
		int dot = name.lastIndexOf('.');
		// A name without a dot is taken whole, lower cased: "PNG" gives "png"; "a.tar.gz" gives
		// "gz".
		this.value = (dot >= 0 ? name.substring(dot + 1) : name).toLowerCase();
	}

	public Extension(final File file) {
		this(file.getName());
	}

	public static Extension fromFile(final File file) {
		return new Extension(file);
	}

	/** @return the extensions without dots, as file name extension filters take them */
	public static String[] toExtensions(final List<Extension> extensions) {
		String[] result = new String[extensions.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = extensions.get(i).value;
		return result;
	}

	public String value() {
		return value;
	}

	public String getName() {
		return value;
	}

	/** The extension without its dot: {@link #value()}. */
	public String getValue() {
		return value;
	}

	@Override
	public String getExtension() {
		// With the dot, "png" gives ".png"; fileName, sanitizeFileName and toString build on this.
		return "." + value;
	}

	public String getFileSuffix() {
		return getExtension();
	}

	/**
	 * Gives the name this extension: with replace an other extension the name has is replaced,
	 * otherwise the extension is added unless the name already ends with it.
	 */
	public String fileName(final String name, final boolean replace) {
		// The value is lower case, so the name is matched lower cased: "A.PNG" is returned
		// unchanged.
		if (name.toLowerCase().endsWith(getExtension()))
			return name;
		String base = name;
		if (replace) {
			int dot = name.lastIndexOf('.');
			// Only a dot after the last separator marks an extension: "a.b/c" gives "a.b/c.png".
			// Without replace, "b.jpg" gives "b.jpg.png".
			if (dot > Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')))
				base = name.substring(0, dot);
		}
		return base + getExtension();
	}

	public String resolve(final String name, final boolean replace) {
		return fileName(name, replace);
	}

	public File resolve(final File file, final boolean replace) {
		return new File(file.getParentFile(), fileName(file.getName(), replace));
	}

	public String withExtension(final String name, final boolean replace) {
		return fileName(name, replace);
	}

	public Path withExtension(final Path path, final boolean replace) {
		return path.resolveSibling(fileName(path.getFileName().toString(), replace));
	}

	/** The name made fit for a file of this extension: {@link #sanitizeFileName}. */
	public String sanitize(final String name, final boolean replace) {
		return sanitizeFileName(name, replace);
	}

	/** Replaces characters not fit for a file name by '_' and gives the result this extension. */
	public String sanitizeFileName(final String name, final boolean replace) {
		String extension = getExtension();
		// The extension is cut before the replacement so its dot is kept: "my file.png" gives
		// "my_file.png", not "my_file_png.png".
		String base = name.toLowerCase().endsWith(extension) ? name.substring(0, name.length() - extension.length()) : name;
		return fileName(base.replaceAll("[^\\w\\-]", "_"), replace);
	}

	@Override
	public boolean equals(final Object o) {
		// Equal by lower-case value: the Extension of ".PNG" equals the Extension of "x.png".
		return o instanceof Extension && ((Extension) o).value.equals(value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public String toString() {
		return getExtension();
	}
}
