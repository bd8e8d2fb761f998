package unnamed;

/** How IconFactory.drawBar paints a timeline bar: filled only, or filled with its edge drawn. */
public enum BarStyle {
	FILLED,
	/**
	 * Filled, and its edge drawn over the fill as well.
	 */
	FILLED_AND_HEDGE
}
