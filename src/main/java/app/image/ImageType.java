package app.image;

import unnamed.PickSettings;

/** The kind of an image's points: how a scan or picture was taken; as a pick setting it accepts its own kind. */
public enum ImageType implements PickSettings {
	STANDARD,
	FOREIGN,
	PSEUDO,
	NOPOINT,
	SKIM,
	CLEANED;

	/** The kind of points the point-cloud cache keeps. */
	public static final ImageType octreeFilterPointQuality = STANDARD;

	@Override
	public boolean accepts(ImageType type) {
		return type == this;
	}
}
