package app.image;

import unnamed.PickSettings;

/**
 * A <code>PickSettings</code> that accepts input type if it's not <code>null</code>.
 */
class NonNullFilter implements PickSettings {
	/**
	 * Returns <code>true</code> if the given type is not <code>null</code>.
	 *
	 * @see UsableFormatFilter
	 */
	@Override
	public boolean accepts(final ImageType type) {
		return type != null;
	}
}
