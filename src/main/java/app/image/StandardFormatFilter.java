package app.image;

import unnamed.PickSettings;

/**
 * PickSettings that accepts input <code>ImageType</code> type to identify standard formats.
 */
class StandardFormatFilter implements PickSettings {
	/**
	 * Returns <code>true</code> if input imageType is <code>STANDARD</code> or <code>FOREIGN</code>.
	 * @see ImageType
	 *
	 * @see UsableFormatFilter
	 */
	@Override
	public boolean accepts(final ImageType type) {
		return type == ImageType.STANDARD || type == ImageType.FOREIGN;
	}
}
