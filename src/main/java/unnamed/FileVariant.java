package unnamed;

/** The variant of a scan's image files: the original scan, or one of the files made from it. */
public enum FileVariant {
	ORIG, MIPMAP_MULTI, Z, Z2, TB, UNKNOWN;

	/**
	 * The variant of an image of the height: one past the smallest panorama size (ImageSize) at least that high,
	 * so that ordinal() - 1 is that size's index (the largest for higher images).
	 */
	public static FileVariant forHeight(int height) {
		app.image.ImageSize[] sizes = app.image.ImageSize.values();
		int index = sizes.length - 1;
		for (int i = 0; i < sizes.length; i++)
			if (sizes[i].getHeight() >= height) {
				index = i;
				break;
			}
		return values()[index + 1];
	}
}
