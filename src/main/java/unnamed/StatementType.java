package unnamed;

/** The statements a {@link Session3} gives: plain ones, and the prepared update of a table's records. */
public enum StatementType {
	/** A plain statement, for SQL given when it runs. */
	SIMPLE,
	/** The prepared update of a record by its key, set up with the table. */
	UPDATE_DE
}
