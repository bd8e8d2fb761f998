package unnamed;

/** The program's own file kinds: project archives (msz) and view archives (vsz). */
public enum FileKind implements FileHandler {
	MSZ("msz"),
	VSZ("vsz");

	private final Extension extension;

	FileKind(String extension) {
		this.extension = new Extension(extension);
	}

	/** Whether the filter stands for files of this kind. */
	public boolean matches(FileFilter2 filter) {
		return filter != null && extension.getExtension().equalsIgnoreCase(filter.getExtension());
	}

	@Override
	public boolean accepts(FileFilter2 fileFilter) {
		return matches(fileFilter);
	}
}
