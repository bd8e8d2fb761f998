package unnamed;

import java.io.File;

/** Image file formats written through ImageIO. */
public enum ImageFormat implements FileFilter2 {
	JPG("jpg", "jpeg"),
	PNG("png");

	/** the ImageIO format name, also the file extension */
	private final String format;
	private final String[] aliases;

	ImageFormat(final String name, final String... aliases) {
		this.format = name;
		this.aliases = aliases;
	}

	/** @return the ImageIO format name ("png") */
	String ioName() {
		return format;
	}

	@Override
	public String getExtension() {
		return "." + format;
	}

	public String extension() {
		return getExtension();
	}

	@Override
	public boolean accepts(final File file) {
		return file != null && matches(new Extension(file).value());
	}

	private boolean matches(final String ext) {
		if (format.equals(ext))
			return true;
		for (String alias : aliases)
			if (alias.equals(ext))
				return true;
		return false;
	}

	/** @return a file chooser filter for this format */
	public Selection2 toSelection() {
		return new Selection2(toString(), format);
	}

	/** @return the format of the action command a radio button got from {@link #toString()} */
	public static ImageFormat fromActionCommand(final String command) {
		return valueOf(command);
	}

	/** @return the format the file's extension names, PNG when it names none of them */
	public static ImageFormat fromFile(final File file) {
		for (ImageFormat format : values())
			if (format.accepts(file))
				return format;
		return PNG;
	}

	public static ImageFormat formatOf(final File file) {
		return fromFile(file);
	}
}
