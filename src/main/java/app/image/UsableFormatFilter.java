package app.image;

import unnamed.PickSettings;

/**
 * <code>PickSettings</code> that accepts input <code>ImageType</code> to identify the input format.
 * Allows any type except the following:
 * <ul>
 *     <li>FOREIGN</li>
 *     <li>PSEUDO</li>
 *     <li>NOPOINT</li>
 *     <li>SKIM</li>
 *     <li>CLEANED</li>
 * </ul>
 */
class UsableFormatFilter implements PickSettings {
	/**
	 * Returns <code>true</code> if input imageType is none of the above.
	 * @see ImageType
	 */
	@Override
	public boolean accepts(final ImageType type) {
		return type != ImageType.FOREIGN && type != ImageType.PSEUDO && type != ImageType.NOPOINT && type != ImageType.SKIM && type != ImageType.CLEANED;
	}
}
