package unnamed;

/** The opaque markers of the packed code: none are set, the value under which the callers take their real path. */
public final class MarkerRegistry {

	private static Marker[] markers;

	private MarkerRegistry() {
	}

	public static Marker[] current() {
		return markers;
	}

	public static Marker[] getActive() {
		return markers;
	}
}
