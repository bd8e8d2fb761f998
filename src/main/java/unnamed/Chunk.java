package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jogamp.vecmath.Tuple3d;

import geom.Vector32;

/**
 * A square block of an outline's plane, size metres a side, read in cells of the resolution: the cells
 * that hold points within depth of the plane. A block whose cells reach its side makes the block beyond
 * pending, so the region grows block by block over the points of the plane.
 */
public class Chunk {

	private final short row;
	private final short column;
	private final short axis;
	private final float resolution;
	private final float depth;
	private final int cellsPerSide;
	private final Constraints plane;
	private Constraints source;
	private boolean processed;
	private final List<Lookup> pending = new ArrayList<>();
	private final Set<Lookup> cells = new LinkedHashSet<>();
	private final Bounds bounds = new Bounds();

	public Chunk(short row, short column, short axis, float resolution, float depth, float size, Constraints plane) {
		this.row = row;
		this.column = column;
		this.axis = axis;
		this.resolution = resolution;
		this.depth = depth;
		this.cellsPerSide = Math.max(1, Math.round(size / resolution));
		this.plane = plane;
	}

	/** The frame the points are given in. */
	public void setSource(Constraints source) {
		this.source = source;
	}

	public boolean isProcessed() {
		return processed;
	}

	/** The cells beyond the block's side that made it pending; none for the first block. */
	public List<Lookup> getPendingCells() {
		return pending;
	}

	/**
	 * Reads the block: the cells holding points of the items (chosen by the solids) within depth of the
	 * plane; true when it holds any.
	 */
	public boolean advance(List<? extends Item2> items, Frame2 frame, int boundsScheme, List<? extends Source> solids,
			boolean ignoreInvisibles, int wallMethod) {
		processed = true;
		double size = cellsPerSide * resolution;
		double u0 = column * size, v0 = row * size;
		SurfaceBuilder box = new SurfaceBuilder(null, frame);
		box.setExtent(plane, u0, v0, -depth, u0 + size, v0 + size, depth);
		List<SolidItem> region = new ArrayList<>();
		region.add(new SolidItem(box));
		for (Sample s : Grouper.group(region, items, solids, frame, 0, false, 0, null, 0, null, null)) {
			short[] rc = Lookup.resolve(s.getX(), s.getY(), s.getZ(), plane, resolution);
			Lookup cell = new Lookup(rc[0], rc[1]);
			if (cells.add(cell))
				bounds.include(cell.column, cell.row);
		}
		return !cells.isEmpty();
	}

	/** The cells read, as they were visited. */
	public List<Lookup> getVisitedCells() {
		return new ArrayList<>(cells);
	}

	public List<Lookup> getCells() {
		return new ArrayList<>(cells);
	}

	/** The box of the cells read (columns as x, rows as y). */
	public Bounds getBounds() {
		return bounds;
	}

	/** Registers the block, and makes the blocks beyond its sides that its cells reach pending. */
	public void register(Map<String, Chunk> chunks) {
		chunks.putIfAbsent(key(row, column), this);
		int r0 = row * cellsPerSide, c0 = column * cellsPerSide, r1 = r0 + cellsPerSide - 1, c1 = c0 + cellsPerSide - 1;
		for (Lookup cell : cells) {
			if (cell.row == r0)
				pend(chunks, row - 1, column, cell);
			if (cell.row == r1)
				pend(chunks, row + 1, column, cell);
			if (cell.column == c0)
				pend(chunks, row, column - 1, cell);
			if (cell.column == c1)
				pend(chunks, row, column + 1, cell);
		}
	}

	private void pend(Map<String, Chunk> chunks, int r, int c, Lookup from) {
		String key = key(r, c);
		Chunk next = chunks.get(key);
		if (next == null) {
			next = new Chunk((short) r, (short) c, axis, resolution, depth, cellsPerSide * resolution, plane);
			next.setSource(source);
			chunks.put(key, next);
		}
		if (!next.processed)
			next.pending.add(from);
	}

	private static String key(int r, int c) {
		return r + ":" + c;
	}

	/** The point the block's plane starts from: the plane's origin. */
	public Vector32 getAnchor() {
		return plane == null ? null : plane.getOrigin();
	}

	/** The handle of a cell's points; in-memory points keep none. */
	public Handle getHandle(short row, short column) {
		return null;
	}

	/** The plane point of a cell's corner (row, column). */
	Vector32 corner(int row, int column) {
		return plane.toWorld(column * (double) resolution, row * (double) resolution, 0.0);
	}
}
