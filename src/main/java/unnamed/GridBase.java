package unnamed;

/** A picture cut into a grid of tiles over the whole sphere: columns round the horizon, rows from pole to pole. */
public interface GridBase {

	/** The number of tile columns over 360 degrees. */
	int getColumns();

	/** The number of tile rows over 180 degrees. */
	int getRows();

	/** The rows that hold tiles: from getRows() minus this up to (not including) this. */
	int getRowBound();
}
