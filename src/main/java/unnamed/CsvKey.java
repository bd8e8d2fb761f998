package unnamed;

/** The keys of the CSV rows that serve the program itself (where a row's item goes, how it is shown), not exported. */
public enum CsvKey implements OptionKey {
	/**
	 * Rows with these keys steer where an item goes and how it shows; they are not exported.
	 */
	PATH_NAME, PATH_TYPE, PARENT, LOCALIZE, SHOWNAME, FOLLOW_LINK, REMOVE
}
