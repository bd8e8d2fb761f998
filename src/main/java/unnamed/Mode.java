package unnamed;

/** How the navigation filter ({@link Filter}) moves the view: smoothly over a few frames, or at once as the hand moves. */
public enum Mode {
	/**
	 * SMOOTH spreads a move over a few frames; MANUAL applies it at once.
	 */
	SMOOTH, MANUAL
}
