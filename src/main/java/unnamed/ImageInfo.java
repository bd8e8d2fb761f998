package unnamed;

/** A photo of an element: its file and the physical width (scene units) its picture spans. */
public class ImageInfo {

	public final String path;
	public final double physicalWidth;

	public ImageInfo(String path, double physicalWidth) {
		this.path = path;
		this.physicalWidth = physicalWidth;
	}
}
