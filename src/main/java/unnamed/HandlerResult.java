package unnamed;

/** The answer of a pick handler: the picked object was taken, or it was not usable. */
public enum HandlerResult {
	SUCCESS, FAILED
}
