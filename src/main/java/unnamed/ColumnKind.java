package unnamed;

/** The column set of a batch file table; {@link #columns} maps a column index to its FileColumn. */
public enum ColumnKind {
	FILES;

	static final FileColumn[] columns = FileColumn.values();
}
