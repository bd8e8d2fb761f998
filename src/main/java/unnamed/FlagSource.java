package unnamed;

/** Holds the opaque flags of the packed code; none by default. */
public class FlagSource {
	private static Flag[] flags;

	/**
	 * Nothing in this class assigns the array, so it is null unless set elsewhere; callers must
	 * check.
	 */
	public static Flag[] flags() {
		return flags;
	}
}
