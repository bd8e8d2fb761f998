package unnamed;

/**
 * Numeric values per dataset column, each column holding {@code width} entries.
 */
public class ValueTable {

	final double[][] values;
	final Dataset dataset;
	public final int width;
	public int cursor;

	public ValueTable(final Dataset dataset, final int width) {
		this.dataset = dataset;
		this.width = width;
		this.values = new double[dataset.columnNames.size()][width];
	}

	/**
	 * Looks up the entry at the given position of the named column.
	 */
	public Number getByName(final int column, final String name) {
		return values[dataset.columnNames.indexOf(name)][column];
	}

	/** The entry at the given position of the column with the given index: {@link #getAt} (same order of arguments). */
	public Number getByName(final int row, final int column) {
		return getAt(row, column);
	}

	public Number getAt(final int column, final int row) {
		return values[row][column];
	}
	
	/**
	 * Copies the three columns listed in roster into the vector, either directly
	 * or as a length followed by two angles.
	 */
	public void scaleInto(final int cursor, final int[] roster, final boolean isV1, final c.w axisAngle) {
		if (isV1) {
			axisAngle.set(getAt(cursor, roster[0]).doubleValue(),
					getAt(cursor, roster[1]).doubleValue(),
					getAt(cursor, roster[2]).doubleValue());
		} else {
			final double scale = getAt(cursor, roster[0]).doubleValue();
			Euler.setFromAngles(getAt(cursor, roster[1]).doubleValue(),
					getAt(cursor, roster[2]).doubleValue(),
					axisAngle);
			axisAngle.scale(scale);
		}
	}
	
	public void visit(final int cursor, final ValueVisitor visitor) {
		for (int i = 0; i < dataset.columnNames.size(); i++) {
			visitor.accept(dataset.columnNames.get(i), getAt(cursor, i));
		}
	}
}
