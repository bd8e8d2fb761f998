package unnamed;

/** Tells whether a file format version (or flag word) read from a header can be handled. */
@FunctionalInterface
public interface VersionCheck {

	boolean accepts(int version);
}
