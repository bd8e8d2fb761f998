package unnamed;

/** Where an entry of a part ({@link Entry3}) comes from: the part's own defaults, or added by the user. */
public enum EntryType {
	DEFAULT,
	USER_DEFINED
}
