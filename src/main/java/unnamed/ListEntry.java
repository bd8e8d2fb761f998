package unnamed;

/** A row of a {@link ListPanel}. */
interface ListEntry {
	String getText();
}
