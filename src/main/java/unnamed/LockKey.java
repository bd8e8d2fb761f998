package unnamed;

/** The key of an item's lock, kept out of exported rows. */
public enum LockKey implements OptionKey {
	LOCKED
}
