package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import geom.Vector3;
import geom.Vector32;

/** The options of a pipe fit: where it starts (a seed, or two picked ends), what it reads, what it makes. */
public class SketchOptions {

	/** The radii the fit may give. */
	public final SizeRange sizeRange;
	/** A picked start and end (with their frames) to fit between; null for none. */
	public Vector32 startRef;
	public Vector32 endRef;
	public Frame2 startFrame;
	public Frame2 endFrame;
	/** A picked axis direction (with its frame); null for none. */
	public Vector3 directionRef;
	public Frame2 directionFrame;
	/** An item the fit refers to, and a template of the result; null for none. */
	public Object reference;
	public Object template;
	/** Whether the ends are found again along the points, and whether a pipe run (sweep) is made. */
	public boolean refineEnds;
	public boolean makeSweep;
	public boolean interactive;
	public Path debugFolder;
	public AppState progress;
	public float progressScale = 1f;
	private Vector32 seedPoint;
	private Frame2 seedFrame;
	private List<?> items = new ArrayList<>();

	public SketchOptions(boolean rangeEnabled, double rangeMin, double rangeMax) {
		this.sizeRange = new SizeRange(rangeEnabled, rangeMin, rangeMax);
	}

	/** The point the fit starts at, in its frame. */
	public void setSeed(Vector32 point, Frame2 frame) {
		this.seedPoint = point;
		this.seedFrame = frame;
	}

	public Vector32 getSeedPoint() {
		return seedPoint;
	}

	public Frame2 getSeedFrame() {
		return seedFrame;
	}

	/** The points the fit reads (samples or collections of them). */
	@SuppressWarnings("rawtypes")
	public List getItems() {
		return items;
	}

	public void setItems(List<?> items) {
		this.items = items == null ? new ArrayList<>() : items;
	}

	/**
	 * The counts a run of a pipe end's bins must reach: the least count of points on the shell (a fifth of
	 * those a ring of the radius holds at the spacing), and the most inside it (a tenth of that).
	 */
	public static int[] binThresholds(double radius, double spacing) {
		double ring = 2 * Math.PI * radius / Math.max(spacing, 1e-9) * Config.binSize / Math.max(spacing, 1e-9);
		int shell = Math.max(1, (int) (0.2 * ring * Config.binWindow));
		int inner = Math.max(1, (int) (0.1 * ring * Config.binWindow));
		return new int[] { shell, inner };
	}
}
