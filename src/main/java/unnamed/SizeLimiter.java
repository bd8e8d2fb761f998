package unnamed;

import app.image.ImageType;
import app.image.Profile;

import geom.DoublePoint;

import java.nio.file.Path;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * The settings of a point-cloud cache build (PointCacheBuilder): input and output folders, the tree's depth, leaf
 * size and capacity, the file size limits; and the height limits of pages by kind (PageLoadTask).
 */
public class SizeLimiter {

	/** The point files to read (E57 mode); null to list them under {@link #rootPath}. */
	public List<PlanFile> files;
	/** The folder the tree, its cache and the node files are written to. */
	public Path outputDir;
	public String label = "";
	/** The folder (or file) the point files are read from. */
	public Path rootPath;
	public DoublePoint offset = new DoublePoint(0.0, 0.0);
	private int depth = 50;
	public int threshold;
	public Profile formatVersion = Profile.FORMAT_V1;
	public ImageType filterType = ImageType.STANDARD;
	/** The spacing of the points in a leaf, in metres. */
	public float leafSize = 0.003f;
	public float minSpacing = 0.001f;
	public int branching = 4;
	public int minChildren = 2;
	public int minDepth = 1;
	public boolean primaryEnabled = true;
	public boolean secondaryEnabled = true;
	/** Above this many bytes a node's points go to its own file rather than into the shared cache. */
	public long maxFileSize = 200;
	/** The points along a leaf's edge. */
	public int leafCapacity = 200;
	public int maxThreads = Math.max(1, Runtime.getRuntime().availableProcessors() - 2);
	/** Which listed files are read. */
	public Predicate<PlanFile> filter = file -> true;
	public IndexMode indexMode = IndexMode.LOCATORS;
	public Date startDate = new Date();
	/** Where progress lines go. */
	public Consumer<String> progressSink = System.out::println;
	/** A bounds file saved by an earlier build, read instead of scanning the points again; null for none. */
	public Path boundsSource;
	public PointFormat pointFormat = PointFormat.XYZ;
	/** The size a cache file may reach. */
	public long sizeLimit = Integer.MAX_VALUE;

	private final Map<String, Integer> limits = new HashMap<>();

	public int getDepth() {
		return depth;
	}

	/** The deepest level of the tree. */
	public void setDepth(int depth) {
		this.depth = depth;
	}

	/** The height limit, in pixels, of pages of the kind; 0 for none set. */
	public int limitFor(String kind) {
		Integer limit = limits.get(kind);
		return limit == null ? 0 : limit;
	}

	public void setLimit(String kind, int limit) {
		limits.put(kind, limit);
	}
}
