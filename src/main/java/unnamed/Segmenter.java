package unnamed;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import geom.DoublePoint;
import geom.Point2;

/**
 * Splits a raster into its connected parts (4-neighbours): the pixels of an image at or above a
 * brightness level, or the cells of a grid that points fall in. Each part is a {@link Group2} of the
 * pixel indices (row * width + column), or of the point indices, under its number.
 */
public class Segmenter {

	private final int width;
	private final int height;
	private final boolean[] on;
	private final int[] label;
	private final Map<Integer, List<Group2>> groups = new LinkedHashMap<>();
	// grid mode: the origin and cell size, and the points of each cell
	private final Point2 start;
	private final double cellSize;
	private final Map<Integer, List<Integer>> cellPoints = new HashMap<>();
	private final List<DoublePoint> points = new ArrayList<>();
	private BufferedImage image;
	private final int level;

	/** The pixels of the image whose brightness (0..255) is at least level. */
	public Segmenter(BufferedImage image, int average, int levelBelow, int level, int attempt, boolean strict) {
		this.image = image;
		this.width = image.getWidth();
		this.height = image.getHeight();
		this.on = new boolean[width * height];
		this.label = new int[width * height];
		this.start = null;
		this.cellSize = 1;
		this.level = Math.max(1, level);
	}

	/** A grid of columns by rows cells of the size, its corner at start. */
	public Segmenter(Point2 start, int columns, int rows, double cellSize, boolean strict) {
		this.width = columns;
		this.height = rows;
		this.on = new boolean[columns * rows];
		this.label = new int[columns * rows];
		this.start = start;
		this.cellSize = cellSize;
		this.level = 0;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** Marks the pixels at or above the level. */
	public void prepare() {
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				on[y * width + x] = ImageUtils.luminance(image.getRGB(x, y)) >= level;
	}

	/** Splits the marked pixels into their parts. */
	public void segment() {
		label(true);
	}

	/** Puts the points in their cells. */
	public void addPoints(List<DoublePoint> list, int weight, Object filter, boolean strict, boolean keep) {
		for (DoublePoint p : list) {
			int col = (int) Math.floor((p.x - start.x) / cellSize), row = (int) Math.floor((p.y - start.y) / cellSize);
			int index = points.size();
			points.add(p);
			if (col < 0 || row < 0 || col >= width || row >= height)
				continue;
			on[row * width + col] = true;
			cellPoints.computeIfAbsent(row * width + col, k -> new ArrayList<>()).add(index);
		}
	}

	/** Splits the cells that hold points into their parts. */
	public void finish() {
		label(false);
	}

	// the four neighbours of a cell: right, left, below, above
	private static final int[][] STEPS = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };

	private void label(boolean pixels) {
		groups.clear();
		java.util.Arrays.fill(label, 0);
		int next = 0;
		ArrayDeque<Integer> queue = new ArrayDeque<>();
		for (int i = 0; i < on.length; i++) {
			if (!on[i] || label[i] != 0)
				continue;
			next++;
			Group2 group = new Group2(next);
			label[i] = next;
			queue.add(i);
			while (!queue.isEmpty()) {
				int c = queue.poll();
				if (pixels)
					group.getIndices().add(c);
				else
					group.getIndices().addAll(cellPoints.getOrDefault(c, List.of()));
				int x = c % width, y = c / width;
				for (int[] s : STEPS) {
					int nx = x + s[0], ny = y + s[1];
					if (nx < 0 || ny < 0 || nx >= width || ny >= height)
						continue;
					int n = ny * width + nx;
					if (on[n] && label[n] == 0) {
						label[n] = next;
						queue.add(n);
					}
				}
			}
			List<Group2> list = new ArrayList<>();
			list.add(group);
			groups.put(next, list);
		}
	}

	/** The parts, by number. */
	public Map<Integer, List<Group2>> getGroups() {
		return groups;
	}

	/** The numbers of the parts with a pixel in the w by h window centred on (cx, cy). */
	public List<Integer> findSegments(int cx, int cy, int w, int h) {
		List<Integer> result = new ArrayList<>();
		for (int y = Math.max(0, cy - h / 2); y <= Math.min(height - 1, cy + h / 2); y++)
			for (int x = Math.max(0, cx - w / 2); x <= Math.min(width - 1, cx + w / 2); x++) {
				int l = label[y * width + x];
				if (l != 0 && !result.contains(l))
					result.add(l);
			}
		return result;
	}

	/** The numbers of the parts with a cell within radius of the point (grid mode). */
	public List<Integer> findSegmentsNear(DoublePoint p, float radius) {
		List<Integer> result = new ArrayList<>();
		int reach = (int) Math.ceil(radius / cellSize);
		int col = (int) Math.floor((p.x - start.x) / cellSize), row = (int) Math.floor((p.y - start.y) / cellSize);
		for (int y = row - reach; y <= row + reach; y++)
			for (int x = col - reach; x <= col + reach; x++) {
				if (x < 0 || y < 0 || x >= width || y >= height)
					continue;
				int l = label[y * width + x];
				if (l != 0 && !result.contains(l))
					result.add(l);
			}
		return result;
	}

	/** Writes the parts, each in its own grey, scaled by percent. */
	public void saveImage(String path, int percent, boolean jpg) {
		saveGroupMap(path, groups, width, height, percent, jpg, null);
	}

	/** Writes the given parts, each in its own grey. */
	public void saveGroupMap(String path, Map<Integer, List<Group2>> map, int w, int h, int percent, boolean jpg, Object options) {
		BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < label.length && i < w * h; i++)
			if (label[i] != 0 && map.containsKey(label[i])) {
				int g = 64 + (label[i] * 37) % 192;
				out.setRGB(i % w, i / w, new Color(g, g, g).getRGB());
			}
		ImageUtils.save(out, new File(path), ImageFormat.JPG);
	}

	/** Writes the given parts with the corners marked red. */
	public void saveOverlay(String path, List<Integer> parts, boolean jpg, List<DoublePoint> corners) {
		Map<Integer, List<Group2>> map = new HashMap<>();
		for (Integer p : parts)
			map.put(p, groups.get(p));
		saveGroupMap(path, map, width, height, 100, jpg, null);
	}

	/** Lets go of the image. */
	public void release() {
		image = null;
	}

	// ---- the cells of an outline's plane (ChainEvaluator): their parts and the outlines of the chosen ones

	private double resolution;
	private int firstColumn;
	private int firstRow;

	/** The parts of the cells (rows and columns of the resolution on the plane) within the bounds. */
	public static Segmenter segment(Constraints plane, List<Lookup> cells, Bounds bounds, double resolution, java.nio.file.Path outDir) {
		if (cells == null || cells.isEmpty() || !bounds.isValid())
			return null;
		int c0 = (int) Math.floor(bounds.min().x), r0 = (int) Math.floor(bounds.min().y);
		int columns = (int) Math.floor(bounds.max().x) - c0 + 1, rows = (int) Math.floor(bounds.max().y) - r0 + 1;
		Segmenter s = new Segmenter(new Point2(c0, r0), columns, rows, 1.0, false);
		s.resolution = resolution;
		s.firstColumn = c0;
		s.firstRow = r0;
		for (Lookup cell : cells) {
			int x = cell.column - c0, y = cell.row - r0;
			if (x >= 0 && y >= 0 && x < columns && y < rows)
				s.on[y * columns + x] = true;
		}
		s.label(true);
		return s;
	}

	/** The part of the cell holding the plane point (u, v); a group numbered -1 when the cell is empty. */
	public Group2 findGroup(float u, float v) {
		int x = (int) Math.floor(u / resolution) - firstColumn, y = (int) Math.floor(v / resolution) - firstRow;
		if (x < 0 || y < 0 || x >= width || y >= height || label[y * width + x] == 0)
			return new Group2(-1);
		return groups.get(label[y * width + x]).get(0);
	}

	/** The parts the outline starts from: not kept, as {@link #extract} is given its parts. */
	public void setSeeds(List<Integer> seeds) {
	}

	/** How far (cells) an outline may stray from the cells' edges: not kept, as {@link #extract} follows the edges as they are. */
	public void setTolerance(double tolerance) {
	}

	/** The part as the list of its groups. */
	public List<Group2> groupOf(Group2 group) {
		List<Group2> list = new ArrayList<>();
		if (group != null && groups.containsKey(group.getId()))
			list.addAll(groups.get(group.getId()));
		return list;
	}

	/**
	 * The outlines of the parts' cells: closed polylines along the cells' outer edges (a corner where an
	 * edge turns), in scene coordinates on the plane; the longest first.
	 */
	public List<Segment> extract(List<?> parts, Constraints on, int mode, boolean keep, boolean skip, String path) {
		boolean[] in = new boolean[width * height];
		for (Object o : parts)
			if (o instanceof Group2 g)
				for (int i : g.getIndices())
					in[i] = true;
		// directed boundary edges, counter-clockwise round the cells: from corner to corner
		Map<Long, long[]> next = new HashMap<>();
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				if (!in[y * width + x])
					continue;
				if (y == 0 || !in[(y - 1) * width + x])
					next.put(corner(x, y), new long[] { corner(x + 1, y) });
				if (x == width - 1 || !in[y * width + x + 1])
					next.put(corner(x + 1, y), new long[] { corner(x + 1, y + 1) });
				if (y == height - 1 || !in[(y + 1) * width + x])
					next.put(corner(x + 1, y + 1), new long[] { corner(x, y + 1) });
				if (x == 0 || !in[y * width + x - 1])
					next.put(corner(x, y + 1), new long[] { corner(x, y) });
			}
		List<Segment> loops = new ArrayList<>();
		java.util.Set<Long> used = new java.util.HashSet<>();
		for (Long startCorner : new ArrayList<>(next.keySet())) {
			if (used.contains(startCorner))
				continue;
			List<long[]> corners = new ArrayList<>();
			long c = startCorner;
			while (!used.contains(c) && next.containsKey(c)) {
				used.add(c);
				corners.add(new long[] { c >> 32, (int) c });
				c = next.get(c)[0];
			}
			Segment loop = new Segment();
			int n = corners.size();
			for (int i = 0; i < n; i++) {
				long[] a = corners.get((i + n - 1) % n), b = corners.get(i), d = corners.get((i + 1) % n);
				boolean straight = (b[0] - a[0]) * (d[1] - b[1]) == (b[1] - a[1]) * (d[0] - b[0]);
				if (!straight)
					loop.addPoint(new geom.Point3f(on.toWorld((b[0] + firstColumn) * resolution, (b[1] + firstRow) * resolution, 0.0)));
			}
			if (loop.count() >= 3)
				loops.add(loop);
		}
		loops.sort((p, q) -> Double.compare(PlaneFitter.computeMetric(q), PlaneFitter.computeMetric(p)));
		return loops;
	}

	private static long corner(int x, int y) {
		return ((long) x << 32) | (y & 0xFFFFFFFFL);
	}
}
