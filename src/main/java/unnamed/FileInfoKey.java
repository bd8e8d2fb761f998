package unnamed;

/** The key of the file an item was read from, kept out of exported rows. */
public enum FileInfoKey implements OptionKey {
	INFILENAME
}
