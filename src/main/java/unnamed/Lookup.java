package unnamed;

import geom.Vector32;

/** A cell of the grid laid on an outline's plane: its row and column, cells of the resolution (metres). */
public class Lookup {

	public final short row;
	public final short column;

	public Lookup(short row, short column) {
		this.row = row;
		this.column = column;
	}

	/** The row and column of the cell a point (scene coordinates) falls in. */
	public static short[] resolve(double x, double y, double z, Constraints plane, double resolution) {
		Vector32 local = plane.project(x, y, z);
		return new short[] { (short) Math.floor(local.y / resolution), (short) Math.floor(local.x / resolution) };
	}

	/** The cell's key in a set of cells. */
	public int key() {
		return (row << 16) ^ (column & 0xFFFF);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Lookup l && l.row == row && l.column == column;
	}

	@Override
	public int hashCode() {
		return key();
	}
}
