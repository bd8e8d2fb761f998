package unnamed;

/** Holds one thing (e.g. the document a tile's points come from). */
public interface Holder {

	Object get();
}
