package unnamed;

/** What changed in an item, told to those who show it. */
public enum ChangeType {
	ITEM_ADDED,
	STRUCTURE_MODIFIED,
	GROUP_MODIFIED,
	GROUP_MODIFIED_LIGHT,
	METADATA_SET_MODIFIED,
	RECALCULATE_SHAPE
}
