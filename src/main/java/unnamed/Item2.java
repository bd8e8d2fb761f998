package unnamed;

/** An item of the scene that fitting and splitting take into account (or leave out). */
public interface Item2 {

	// Opaque check of RawImageSource.loadImage: without a key a failed read falls back to the view,
	// the real path; no key is ever set.
	static String getKey() {
		return null;
	}
}
