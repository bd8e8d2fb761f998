package unnamed;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import geom.DoublePoint;
import geom.Vector3;
import geom.Vector32;

/**
 * Projection of points onto a surface and the models that go with it.
 * <ul>
 * <li>As a height map: points near a plane frame rasterised into a grid of heights over the frame's
 * rectangle (TerrainPatch), written as a shaded image and as an image holding the exact heights
 * ({@link #valueAt}); with the projection settings a surface item saves (near, far, step, width).</li>
 * <li>As a fit model: a cylinder (axis and radius) fitted by least squares to points (SketchFitter);
 * parameters {x, y, theta, phi, radius}: the axis runs along (sin theta cos phi, sin theta sin phi,
 * cos theta) through x e_theta + y e_phi.</li>
 * <li>The plane bases of ChainEvaluator's plane model ({@link #fromPoint2}, {@link #fromPoint3}), the
 * pixel/plane conversions of the quad detection and the height read back from a height image.</li>
 * </ul>
 */
public class Projector extends Evaluator {

	/** Heights are kept in a height image with this resolution (m) around zero. */
	public static final double HEIGHT_RESOLUTION = 1e-5;
	private static final int HEIGHT_OFFSET = 1 << 23;
	private static final int MAX_SIZE = 4096;

	// ---- projection settings (a surface item's saved projection)
	public boolean enabled;
	public boolean active;
	public boolean filtered;
	public boolean smooth;
	public boolean fillHoles;
	public boolean keepOutliers;
	public Path sourcePath;
	public Path targetPath;
	public String format;
	public int type;
	private Constraints frame;
	private Constraints frameLocation;
	private Location location;
	private double near = Double.NEGATIVE_INFINITY;
	private double far = Double.POSITIVE_INFINITY;
	private double step;
	private double width;

	// ---- the height grid
	private double sizeX;
	private double sizeY;
	private int columns;
	private int rows;
	private double[] sums;
	private int[] counts;
	private BufferedImage heightImage;
	private BufferedImage normalImage;
	private final Map<String, Map<?, ?>> layers = new LinkedHashMap<>();

	// ---- a projection problem (see fromImage)
	private BufferedImage image;
	private double scale;
	private Constraints camera;
	private double distance;
	private Constraints target;
	private DoublePoint first;
	private DoublePoint second;

	/** A cylinder model. */
	public Projector() {
		setMode(5);
	}

	/**
	 * A height grid over the rectangle sizeX by sizeY centred on the frame's origin, in the frame's x/y
	 * plane, with heights along its z axis; one pixel per step (coarser when the grid would pass 4096
	 * pixels a side).
	 */
	public Projector(Constraints surface, Frame2 frame, double sizeX, double sizeY, double step, int subdivisions,
			boolean filtered, boolean fillHoles, boolean smooth, int levels) {
		this();
		this.frame = surface;
		this.sizeX = sizeX;
		this.sizeY = sizeY;
		this.filtered = filtered;
		this.fillHoles = fillHoles;
		this.smooth = smooth;
		double s = step > 0.0 ? step : Math.max(sizeX, sizeY) / Math.max(subdivisions, 1);
		s = Math.max(s, Math.max(sizeX, sizeY) / MAX_SIZE);
		this.step = s;
		this.columns = Math.max(1, (int) Math.ceil(sizeX / s));
		this.rows = Math.max(1, (int) Math.ceil(sizeY / s));
		this.sums = new double[columns * rows];
		this.counts = new int[columns * rows];
	}

	private Projector(BufferedImage image, double scale, Constraints camera, double distance, Constraints target,
			DoublePoint first, DoublePoint second) {
		this();
		this.image = image;
		this.scale = scale;
		this.camera = camera;
		this.distance = distance;
		this.target = target;
		this.first = first;
		this.second = second;
	}

	// ------------------------------------------------------------------ settings

	public void setFrame(Constraints frame) {
		this.frame = frame;
	}

	public Constraints getFrame() {
		return frame;
	}

	/** The frame again, placed at a location of the project. */
	public void setFrameLocation(Constraints frame, Location location) {
		this.frameLocation = frame;
		this.location = location;
	}

	public Constraints getFrameLocation() {
		return frameLocation;
	}

	public Location getLocation() {
		return location;
	}

	/** The lowest height a projected point may have. */
	public void setNear(double near) {
		this.near = near;
	}

	public double getNear() {
		return near;
	}

	/** The highest height a projected point may have. */
	public void setFar(double far) {
		this.far = far;
	}

	public double getFar() {
		return far;
	}

	public void setStep(double step) {
		this.step = step;
	}

	/** The size of a pixel of the height grid. */
	public double getStep() {
		return step;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getWidth() {
		return width;
	}

	// ------------------------------------------------------------------ the height grid

	/** Names a layer of the grid (e.g. the document its points come from) and what maps to it. */
	public void addLayer(Map<?, ?> mapping, String name, boolean visible) {
		if (visible)
			layers.put(name, mapping);
	}

	public Map<String, Map<?, ?>> getLayers() {
		return layers;
	}

	/**
	 * Adds the points of the items (tiles of a tile grid, samples or collections of them) that lie
	 * within maxDepth of the frame's plane (and between near and far); true when any point landed in
	 * the grid.
	 */
	public boolean project(List<?> items, double maxDepth, double minStep, boolean filter, boolean fill, Object options) {
		boolean any = false;
		if (items == null)
			return false;
		for (Object item : items) {
			List<Sample> points = new ArrayList<>();
			if (item instanceof TileFactory)
				points.addAll(((TileFactory) item).getPoints());
			else
				Grouper.group(null, java.util.Collections.singletonList(item), null, null, 0, false, 0, null, 0, null, null)
						.forEach(points::add);
			for (Sample s : points) {
				Vector32 local = frame.project(s.getX(), s.getY(), s.getZ());
				if (Math.abs(local.z) <= maxDepth && addLocal(local.x, local.y, local.z))
					any = true;
			}
		}
		return any;
	}

	/** Adds a point given in scene coordinates; true when it landed in the grid. */
	public boolean addPoint(double x, double y, double z) {
		Vector32 local = frame.project(x, y, z);
		return addLocal(local.x, local.y, local.z);
	}

	private boolean addLocal(double u, double v, double h) {
		if (h < near || h > far)
			return false;
		int col = (int) Math.floor((u + 0.5 * sizeX) / step);
		int row = (int) Math.floor((0.5 * sizeY - v) / step);
		if (col < 0 || row < 0 || col >= columns || row >= rows)
			return false;
		sums[row * columns + col] += h;
		counts[row * columns + col]++;
		return true;
	}

	/** The mean height of the pixel; NaN when no point fell in it. */
	public double heightAt(int col, int row) {
		int i = row * columns + col;
		return counts[i] == 0 ? Double.NaN : sums[i] / counts[i];
	}

	public int getColumns() {
		return columns;
	}

	public int getRows() {
		return rows;
	}

	/**
	 * Makes the images of the grid: the height image (grey from the lowest height, black, to the highest,
	 * white; empty pixels black) and the "normal" image holding each pixel's exact height
	 * ({@link #valueAt}); empty pixels are filled from their neighbours when fillHoles is set.
	 */
	public void finish() {
		if (sums == null)
			return;
		double[] h = new double[columns * rows];
		double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < h.length; i++) {
			h[i] = counts[i] == 0 ? Double.NaN : sums[i] / counts[i];
			if (!Double.isNaN(h[i])) {
				min = Math.min(min, h[i]);
				max = Math.max(max, h[i]);
			}
		}
		if (fillHoles)
			h = fillHoles(h);
		heightImage = new BufferedImage(columns, rows, BufferedImage.TYPE_INT_RGB);
		normalImage = new BufferedImage(columns, rows, BufferedImage.TYPE_INT_ARGB);
		double range = max > min ? max - min : 1.0;
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < columns; col++) {
				double v = h[row * columns + col];
				if (Double.isNaN(v))
					continue;
				int grey = 1 + (int) Math.round(254 * (v - min) / range);
				heightImage.setRGB(col, row, (grey << 16) | (grey << 8) | grey);
				normalImage.setRGB(col, row, encodeHeight(v));
			}
		}
	}

	private double[] fillHoles(double[] h) {
		double[] out = h.clone();
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < columns; col++) {
				if (!Double.isNaN(h[row * columns + col]))
					continue;
				double sum = 0;
				int n = 0;
				for (int dr = -1; dr <= 1; dr++)
					for (int dc = -1; dc <= 1; dc++) {
						int r = row + dr, c = col + dc;
						if (r >= 0 && c >= 0 && r < rows && c < columns && !Double.isNaN(h[r * columns + c])) {
							sum += h[r * columns + c];
							n++;
						}
					}
				if (n >= 4)
					out[row * columns + col] = sum / n;
			}
		}
		return out;
	}

	public BufferedImage getHeightImage() {
		return heightImage;
	}

	public BufferedImage getNormalImage() {
		return normalImage;
	}

	/** The ARGB pixel holding a height (opaque; 24 bits of height in steps of HEIGHT_RESOLUTION). */
	public static int encodeHeight(double height) {
		long v = Math.round(height / HEIGHT_RESOLUTION) + HEIGHT_OFFSET;
		v = Math.max(0, Math.min(0xFFFFFF, v));
		return 0xFF000000 | (int) v;
	}

	/** The height held by a pixel of a height image; +infinity for an empty pixel or one outside the image. */
	public static double valueAt(BufferedImage image, int x, int y) {
		if (image == null || x < 0 || y < 0 || x >= image.getWidth() || y >= image.getHeight())
			return Double.POSITIVE_INFINITY;
		int argb = image.getRGB(x, y);
		if ((argb >>> 24) == 0)
			return Double.POSITIVE_INFINITY;
		return ((argb & 0xFFFFFF) - HEIGHT_OFFSET) * HEIGHT_RESOLUTION;
	}

	/**
	 * The point a pixel of a height image stands for: (x, y) times the pixel size and its height, in the
	 * image's plane; carried into the scene by the frame when one is given. Null for an empty pixel.
	 */
	public static Vector32 project(BufferedImage image, Constraints frame, double pixelSize, int x, int y) {
		double h = valueAt(image, x, y);
		if (h == Double.POSITIVE_INFINITY)
			return null;
		Vector32 p = new Vector32(x * pixelSize, y * pixelSize, h);
		return frame == null ? p : frame.toWorld(p.x, p.y, p.z);
	}

	/**
	 * The plane point of the pixel (column, row) of an image width by height (in plane units) centred on
	 * the plane's origin, step a pixel; rows run down, y up.
	 */
	public static DoublePoint orientedSample(int column, int row, double width, double height, double step) {
		return new DoublePoint((column + 0.5) * step - 0.5 * width, 0.5 * height - (row + 0.5) * step);
	}

	/** The pixel (column, row) of a plane point: the inverse of {@link #orientedSample}. */
	public static DoublePoint projectPoint(double x, double y, double width, double height, double step) {
		return new DoublePoint((x + 0.5 * width) / step - 0.5, (0.5 * height - y) / step - 0.5);
	}

	// ------------------------------------------------------------------ a projection problem

	/**
	 * The problem of placing an image: the image and its scale (plane units a pixel), the camera frame and
	 * its distance to the target frame, and two image points that must meet the target's corners.
	 * {@link Intersection#solveProjection} solves it.
	 */
	public static Projector fromImage(BufferedImage image, double scale, Constraints camera, double distance,
			Constraints target, DoublePoint first, DoublePoint second) {
		return new Projector(image, scale, camera, distance, target, first, second);
	}

	public BufferedImage getImage() {
		return image;
	}

	public double getScale() {
		return scale;
	}

	public Constraints getCamera() {
		return camera;
	}

	public double getDistance() {
		return distance;
	}

	public Constraints getTarget() {
		return target;
	}

	public DoublePoint getFirst() {
		return first;
	}

	public DoublePoint getSecond() {
		return second;
	}

	// ------------------------------------------------------------------ plane bases

	/**
	 * The basis of the plane whose normal has the spherical angles theta (from +z) and phi (from +x):
	 * [0..2] the normal n, [3..5] dn/dtheta, [6..8] the unit (dn/dphi)/sin theta, [12] cos theta,
	 * [13] sin theta, [14] cos phi, [15] sin phi, [16] theta, [17] phi.
	 */
	public static double[] fromPoint2(double theta, double phi) {
		double st = Math.sin(theta), ct = Math.cos(theta), sp = Math.sin(phi), cp = Math.cos(phi);
		double[] m = new double[18];
		m[0] = st * cp;
		m[1] = st * sp;
		m[2] = ct;
		m[3] = ct * cp;
		m[4] = ct * sp;
		m[5] = -st;
		m[6] = -sp;
		m[7] = cp;
		m[8] = 0.0;
		m[12] = ct;
		m[13] = st;
		m[14] = cp;
		m[15] = sp;
		m[16] = theta;
		m[17] = phi;
		return m;
	}

	/** The basis of {@link #fromPoint2} for the normal (x, y, z) (any length). */
	public static double[] fromPoint3(double x, double y, double z) {
		double len = Math.sqrt(x * x + y * y + z * z);
		double theta = len == 0.0 ? 0.0 : Math.acos(Math.max(-1.0, Math.min(1.0, z / len)));
		double phi = Math.atan2(y, x);
		return fromPoint2(theta, phi);
	}

	// ------------------------------------------------------------------ the cylinder model

	/** The cylinder parameters of the axis from a to b and the radius. */
	public static double[] initialParams(Vector32 a, Vector32 b, double radius) {
		double dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z;
		double[] basis = fromPoint3(dx, dy, dz);
		// the axis point nearest the origin, in the basis e_theta, e_phi
		double x = a.x * basis[3] + a.y * basis[4] + a.z * basis[5];
		double y = a.x * basis[6] + a.y * basis[7] + a.z * basis[8];
		return new double[] { x, y, basis[16], basis[17], radius };
	}

	/** The unit axis of the cylinder parameters. */
	public static Vector3 axisOf(double[] params) {
		double[] b = fromPoint2(params[2], params[3]);
		return new Vector3(b[0], b[1], b[2]);
	}

	/** The point of the axis nearest the origin. */
	public static Vector32 originOf(double[] params) {
		double[] b = fromPoint2(params[2], params[3]);
		return new Vector32(params[0] * b[3] + params[1] * b[6], params[0] * b[4] + params[1] * b[7],
				params[0] * b[5] + params[1] * b[8]);
	}

	/** The signed distance of the point (px, py, pz) to the cylinder of axis a-b and the radius: negative inside. */
	public static double surfaceDistance(double px, double py, double pz, double ax, double ay, double az, double bx,
			double by, double bz, double radius) {
		double dx = bx - ax, dy = by - ay, dz = bz - az;
		double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
		double qx = px - ax, qy = py - ay, qz = pz - az;
		if (len == 0.0)
			return Math.sqrt(qx * qx + qy * qy + qz * qz) - radius;
		double t = (qx * dx + qy * dy + qz * dz) / len;
		double d2 = qx * qx + qy * qy + qz * qz - t * t;
		return Math.sqrt(Math.max(0.0, d2)) - radius;
	}

	/**
	 * The residuals (distance to the axis minus the radius) of the points for the cylinder through (x0,
	 * y0, z0) along the angles theta, phi, the axis moved by offset along itself (which leaves the
	 * distances as they are).
	 */
	public static double[] projectResiduals(List<?> points, double x0, double y0, double z0, double theta, double phi,
			double offset, double radius) {
		double[] b = fromPoint2(theta, phi);
		double[] r = new double[points.size()];
		for (int i = 0; i < r.length; i++) {
			double[] q = coordinates(points.get(i));
			if (q == null)
				continue;
			double ax = x0 + offset * b[0], ay = y0 + offset * b[1], az = z0 + offset * b[2];
			r[i] = surfaceDistance(q[0], q[1], q[2], ax, ay, az, ax + b[0], ay + b[1], az + b[2], radius);
		}
		return r;
	}

	/** The axis (0..2), e_theta (3..5), e_phi (6..8) and the axis point (9..11). */
	@Override
	public double[] project(double[] params) {
		double[] b = fromPoint2(params[2], params[3]);
		double[] p = new double[12];
		System.arraycopy(b, 0, p, 0, 9);
		p[9] = params[0] * b[3] + params[1] * b[6];
		p[10] = params[0] * b[4] + params[1] * b[7];
		p[11] = params[0] * b[5] + params[1] * b[8];
		return p;
	}

	/** The point's coordinate along the axis from the axis point. */
	@Override
	public double dotProduct(double x, double y, double z, double[] params, double[] p) {
		return (x - p[9]) * p[0] + (y - p[10]) * p[1] + (z - p[11]) * p[2];
	}

	/** The distance of the point to the axis minus the radius. */
	@Override
	public double residual(double x, double y, double z, double[] params, double[] p, double along) {
		double qx = x - p[9], qy = y - p[10], qz = z - p[11];
		double d2 = qx * qx + qy * qy + qz * qz - along * along;
		return Math.sqrt(Math.max(0.0, d2)) - params[4];
	}

	@Override
	public int getKind() {
		return 1;
	}
}
