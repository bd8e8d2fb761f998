package app.image;

/** The tier of a remote tile image that a known image name stands for (see {@link ImageRequest#kindFor}). */
public enum Mode2 {
	/**
	 * Ordinals follow this order, so inserting a constant shifts those after it.
	 */
	TOP,
	MIDDLE,
	BOTTOM,
	STANDARD,
	LEAD_VARIANT,
	LEAD_VARIANT_TWIN,
	ALT_VARIANT,
	ALT_VARIANT_TWIN,
	LEAD_STYLE,
	LEAD_STYLE_TWIN,
	ALT_STYLE_TWIN
}
