package unnamed;

/** Names proposed for the files the program saves. */
public final class PathNames {

	private PathNames() {
	}

	/** A file name made of the title (characters unfit for names replaced by '_'), with the export suffix when asked. */
	public static String suggest(Frame2 frame, String title, boolean withSuffix) {
		String name = title == null || title.isBlank() ? (frame == null ? "export" : frame.getName()) : title.trim();
		name = name.replaceAll("[^\\w\\-. ]", "_");
		return withSuffix ? name + ".properties" : name;
	}
}
