package unnamed;

/** An item's photo (the name the patches give {@link ImageInfo}): its file and the physical width its picture spans. */
public class ImageSource extends ImageInfo {

	public ImageSource(String path, double physicalWidth) {
		super(path, physicalWidth);
	}
}
