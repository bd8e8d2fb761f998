package unnamed;

import java.util.Objects;

/** The key of a panorama band's geometry: its column and row in a grid of the center's size, and its divisions. */
public final class BandKey {
	public final int column;
	public final int row;
	public final int center;
	public final int divisions;

	public BandKey(int column, int row, int center, int divisions) {
		this.column = column;
		this.row = row;
		this.center = center;
		this.divisions = divisions;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof BandKey other && column == other.column && row == other.row && center == other.center
				&& divisions == other.divisions;
	}

	@Override
	public int hashCode() {
		return Objects.hash(column, row, center, divisions);
	}
}
