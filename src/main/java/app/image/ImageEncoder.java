package app.image;

import java.util.List;

import geom.Matrix4;
import geom.Vector3;
import geom.Vector32;
import unnamed.ImageFormat;
import unnamed.PickSettings;

/**
 * Base for encoders that turn geometry into encoded points, filtered by a PickSettings.
 */
public abstract class ImageEncoder {
	public static final ImageFormat DEFAULT_IMAGE_FORMAT = ImageFormat.PNG;
	public static final int DEFAULT_VERSION = 2;
	public static final Profile DEFAULT_FORMAT_VERSION = Profile.FORMAT_V1;

	/**
	 * Encodes the given target with the given settings.
	 */
	public abstract Vector32 encode(final Vector3 target, final PickSettings imageLayer);

	/**
	 * Encodes the given target using the given matrix and settings.
	 */
	public abstract Vector32 encodeWith(final Matrix4 inverse, final Vector3 target, final PickSettings imageLayer);

	/**
	 * Returns a list of encoded points for the given matrices, point and settings.
	 */
	public abstract List<Vector32> encodeAll(final Matrix4 inverse, final Matrix4 target, final Vector32 imageLayer, final PickSettings settings);
}
