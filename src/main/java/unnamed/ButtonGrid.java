package unnamed;

// A grid of labelled buttons: each ButtonRow holds the names of the columns after the first.
class ButtonGrid {
	final int columns;

	ButtonGrid(int columns) {
		this.columns = columns;
	}
}
