package unnamed;

/** The key of an item's level in the tree, kept out of exported rows. */
public enum LevelKey implements OptionKey {
	LEVEL
}
