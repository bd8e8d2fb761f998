package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.jogamp.vecmath.Tuple3d;

import geom.Rotation;
import geom.Vector3;
import geom.Vector32;

/**
 * The points of a patch's box read against its surface: a histogram of their heights above the
 * surface, the layer (the points of one height peak) a tile is cut from, and that layer's points per
 * source (tiles) for the height map.
 */
public class TileGrid {

	private final Constraints surface;
	private final List<? extends Source> solids;
	private final Function<Object, TileFactory> factory;
	private Object source;
	private final List<Sample> points = new ArrayList<>();
	private final List<Vector32> locals = new ArrayList<>();
	private final List<Integer> binOf = new ArrayList<>();
	private final List<Sample> selected = new ArrayList<>();
	private final Map<Object, TileFactory> mapping = new LinkedHashMap<>();
	private Histogram histogram;
	private Constraints frame;

	/**
	 * A grid over the surface, of the points lying in the solids; factory makes the tile of a source
	 * (the points of each source go to their own tile).
	 */
	public TileGrid(Constraints surface, List<? extends Source> solids, Function<Object, TileFactory> factory) {
		this.surface = surface;
		this.solids = solids;
		this.factory = factory;
	}

	/** Where the points come from (samples or collections of them, as {@link Grouper} takes them). */
	public void setSource(Object source) {
		this.source = source;
	}

	/**
	 * Reads the points of the solids in the frame: the histogram of the heights (along the frame's z) of
	 * the points within halfWidth and halfHeight of its origin, 2 halfBins + 1 bins of binWidth centred on
	 * the frame.
	 */
	public void build(Constraints frame, double binWidth, int halfBins, int spanBins, double halfWidth, double halfHeight) {
		this.frame = frame;
		points.clear();
		locals.clear();
		binOf.clear();
		int binCount = 2 * halfBins + 1;
		double min = -(halfBins + 0.5) * binWidth;
		histogram = new Histogram(binCount, binWidth, min);
		List<Sample> found = Grouper.group(solids, source == null ? null : java.util.Collections.singletonList(source), null,
				null, 0, false, 0, null, 0, null, null);
		for (Sample s : found) {
			Vector32 local = frame.project(s.getX(), s.getY(), s.getZ());
			if (Math.abs(local.x) > halfWidth || Math.abs(local.y) > halfHeight)
				continue;
			int bin = (int) Math.floor((local.z - min) / binWidth);
			if (bin < 0 || bin >= binCount)
				continue;
			histogram.addValue(local.z);
			points.add(s);
			locals.add(local);
			binOf.add(bin);
		}
	}

	public Histogram getHistogram() {
		return histogram;
	}

	/** The histogram the tiles are cut from. */
	public Histogram getActiveHistogram() {
		return histogram;
	}

	/** Chooses the layer: the points within half the tile length of the peak bin's height. */
	public void select(int peak, double tileLength) {
		selected.clear();
		mapping.clear();
		int half = Math.max(0, (int) Math.ceil(0.5 * tileLength / histogram.getBinWidth()));
		for (int i = 0; i < points.size(); i++) {
			if (Math.abs(binOf.get(i) - peak) <= half) {
				Sample s = points.get(i);
				selected.add(s);
				Object owner = ownerOf(s);
				mapping.computeIfAbsent(owner, o -> factory != null ? factory.apply(o) : new TileFactory(o)).add(s);
			}
		}
	}

	private Object ownerOf(Sample s) {
		return source instanceof Document2 ? source : null;
	}

	/**
	 * The surface of the chosen layer: the frame moved along its normal to the layer's height; unless
	 * fixed, turned to the plane fitted to the layer's points; its normal turned round when flipped;
	 * centred on the layer's points when centred. Null when the layer holds fewer than three points.
	 */
	public Constraints buildSurface(Constraints frame, double width, double height, Frame2 placement, Frame2 sourceFrame,
			int pixelCount, double depth, boolean flipped, boolean fixed, boolean centered) {
		if (selected.size() < 3)
			return null;
		Constraints result = new Constraints(frame);
		Vector3 normal = new Vector3(frame.getNormal());
		Vector32 origin = frame.toWorld(0.0, 0.0, depth);
		if (!fixed || centered) {
			double[] c = new double[3];
			for (Sample s : selected) {
				c[0] += s.getX();
				c[1] += s.getY();
				c[2] += s.getZ();
			}
			Vector32 centroid = new Vector32(c[0] / selected.size(), c[1] / selected.size(), c[2] / selected.size());
			if (!fixed) {
				Vector3 fitted = fitNormal(centroid);
				if (fitted != null) {
					if (fitted.dot(normal) < 0)
						fitted.negate();
					normal = fitted;
				}
			}
			if (centered)
				origin = centroid;
			else
				origin = VectorMath.projectOntoPlane(origin, centroid, normal, origin);
		}
		if (flipped)
			normal.negate();
		result.setDirection((geom.BaseVector3) normal, true);
		result.setOrigin((Tuple3d) origin);
		return result;
	}

	/** The normal of the plane fitted to the layer's points (least squares): the covariance's least axis. */
	private Vector3 fitNormal(Vector32 centroid) {
		double[][] cov = new double[3][3];
		for (Sample s : selected) {
			double[] d = { s.getX() - centroid.x, s.getY() - centroid.y, s.getZ() - centroid.z };
			for (int a = 0; a < 3; a++)
				for (int b = 0; b < 3; b++)
					cov[a][b] += d[a] * d[b];
		}
		double[] n = smallestEigenvector(cov);
		return n == null ? null : new Vector3(n[0], n[1], n[2]);
	}

	/** The unit eigenvector of the smallest eigenvalue of a symmetric 3x3 matrix (Jacobi rotations). */
	static double[] smallestEigenvector(double[][] matrix) {
		double[] values = new double[3];
		double[][] v = PlaneFitter.eigen(matrix, values);
		int min = 0;
		for (int i = 1; i < 3; i++)
			if (values[i] < values[min])
				min = i;
		double[] n = { v[0][min], v[1][min], v[2][min] };
		double len = Math.sqrt(n[0] * n[0] + n[1] * n[1] + n[2] * n[2]);
		if (!(len > 0))
			return null;
		return new double[] { n[0] / len, n[1] / len, n[2] / len };
	}

	/** Moves the tile surface's origin, in its plane, to the middle of the layer's points (at most halfWidth, halfHeight off). */
	public void align(Constraints tileSurface, double binWidth, int binCount, int offset, double halfWidth, double halfHeight) {
		if (selected.isEmpty())
			return;
		double loX = Double.POSITIVE_INFINITY, loY = Double.POSITIVE_INFINITY, hiX = Double.NEGATIVE_INFINITY,
				hiY = Double.NEGATIVE_INFINITY;
		for (Sample s : selected) {
			Vector32 l = tileSurface.project(s.getX(), s.getY(), s.getZ());
			loX = Math.min(loX, l.x);
			loY = Math.min(loY, l.y);
			hiX = Math.max(hiX, l.x);
			hiY = Math.max(hiY, l.y);
		}
		double mx = Math.max(-halfWidth, Math.min(halfWidth, 0.5 * (loX + hiX)));
		double my = Math.max(-halfHeight, Math.min(halfHeight, 0.5 * (loY + hiY)));
		tileSurface.setOrigin((Tuple3d) tileSurface.toWorld(mx, my, 0.0));
	}

	/** The tiles of the chosen layer: one per source. */
	public List<TileFactory> getItems() {
		return new ArrayList<>(mapping.values());
	}

	/** The tile of each source of the chosen layer. */
	public Map<Object, TileFactory> getMapping() {
		return mapping;
	}

	/** Adds the chosen layer's points to the projector; true when any landed in its grid. */
	public boolean project(Projector projector, double step, boolean filter, boolean fill, Object options) {
		boolean any = false;
		for (Sample s : selected)
			if (projector.addPoint(s.getX(), s.getY(), s.getZ()))
				any = true;
		return any;
	}

	/** The grid's points within radius of the surface's origin that pass the test (given no rotation). */
	public List<Sample> select(BiFunction<Sample, Rotation, Boolean> test, double radius) {
		List<Sample> result = new ArrayList<>();
		Vector32 o = (frame != null ? frame : surface).getOrigin();
		for (Sample s : points) {
			double dx = s.getX() - o.x, dy = s.getY() - o.y, dz = s.getZ() - o.z;
			if (dx * dx + dy * dy + dz * dz <= radius * radius && Boolean.TRUE.equals(test.apply(s, null)))
				result.add(s);
		}
		return result;
	}
}
