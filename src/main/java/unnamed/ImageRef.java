package unnamed;

/** The reference of an item's photo: its file, and its index in the project's image list (-1 while not listed). */
public class ImageRef {

	private final String path;
	private final int index;

	public ImageRef(String path) {
		this(path, -1);
	}

	public ImageRef(String path, int index) {
		this.path = path;
		this.index = index;
	}

	public String getPath() {
		return path;
	}

	public int getIndex() {
		return index;
	}
}
