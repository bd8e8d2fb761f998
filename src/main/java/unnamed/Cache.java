package unnamed;

// Opaque marker holder: UnionShape stores a marker array here only when Logger2's instance is set,
// which it never is; the array is kept and handed back.
/** Holds the last marker array it was given. */
public class Cache {

	private static Logger2[] markers;

	public static void set(Logger2[] value) {
		markers = value;
	}

	public static Logger2[] get() {
		return markers;
	}
}
