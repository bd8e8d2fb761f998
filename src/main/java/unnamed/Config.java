package unnamed;

/** Parameters of the matching pipeline; the settings panel edits them. */
public class Config {

	/** Size of the matching window, in samples. */
	public static int matchWindow = 5;
	/** Lowest score a match must reach. */
	public static float scoreThreshold = 0.5f;
	public static float distanceThreshold = 0.5f;
	public static int pipelineWorkers = 4;
	/** A posteriori error, in metres. */
	public static float posterioriError = 0.002f;
	// ---- pipe fits (SketchFitter, SectionBuilder), lengths in metres
	/** Slices a sweep's end is probed with (count) and their spacing. */
	public static int thickness = 10;
	public static double scale = 0.02;
	/** The least radius a circle of a slice may have. */
	public static double minRadius = 0.005;
	/** The share of a slice's points a lone circle must hold. */
	public static double axisLoneThreshold = 0.3;
	/** Most points a slice fit reads. */
	public static int maxTotalSamples = 20000;
	/** How far a new branch may point back along the pipe (cosine). */
	public static double maxAxisAlignment = 0.5;
	/** Margin around a pipe's ends that a propagation leaves out. */
	public static double offset = 0.01;
	/** A probe's distance to the pipe's end, by the pipe's width, and the inset of its end. */
	public static double edgeDistanceFactor = 1.0;
	public static double endInset = 0.01;
	/** Bins of a pipe end's search and the bins a run looks at. */
	public static double binSize = 0.005;
	public static int binWindow = 4;
	/** The patch a seed is sampled with, the least and greatest radius it finds, the seeds' spacing. */
	public static double defaultPatchSize = 0.3;
	public static double minPatchRadius = 0.005;
	public static double maxPatchRadius = 1.0;
	public static double seedSpacing = 0.1;
	/** The radius range of a fit run without options. */
	public static boolean defaultRangeEnabled = false;
	public static double defaultRangeMin = 0.005;
	public static double defaultRangeMax = 1.0;
	/** Seeds a growth step adds, and the points a fit round waits for. */
	public static int growStep = 50;
	public static int growBatchSize = 200;
	/** Rounds a growth runs at most, and after its first fit. */
	public static int maxRounds = 20;
	public static int maxStallRounds = 3;
	/** Most seeds along a picked span. */
	public static int maxSeedCount = 10;
	/** A point within this of the surface is on it. */
	public static double inlierDistance = 0.005;
	/** The largest rms error a fit may have. */
	public static double maxFitError = 0.01;
	/** The least length an end is moved by. */
	public static double minEndExtension = 0.02;
	/** Points per metre a patch fit wants, the distance of a point to its circle, the spacing of scans. */
	public static double patchDensity = 0.01;
	public static double patchTolerance = 0.005;
	public static double pointSpacing = 0.005;
	/** How far past the end a probe starts, and its radius by the pipe's. */
	public static double probeOffset = 0.01;
	public static double probeRadiusFactor = 1.5;
	/** How far the centres of a run's circles may lie from its line. */
	public static double runTolerance = 0.05;
	/** The shell around the surface, by the radius, where points count as on it. */
	public static double shellTolerance = 0.2;
	// ---- outline extraction (ChainEvaluator): the cell size (m), the block size (m), how far (m) points may lie
	// off the plane, the plane's normal axis, the extraction's mode, the plane search's option, the build's mode
	public static double RESOLUTION = 0.05;
	public static double CHUNK_SIZE = 1.6;
	public static double CHUNK_DEPTH = 0.05;
	public static short AXIS = 2;
	public static int EXTRACT_MODE = 0;
	public static int INTERSECT_OPTION = 0;
	public static int BUILD_MODE = 0;

	/** Whether a plane fit prefers the nearest points. */
	public static boolean preferClosest = true;

	/** How far (m) a placed image's mark may differ from its expected size (TerrainPatch.refine). */
	public static double precision = 0.005;

	// Fixed state read by the guard check of GraphicsSettingsUpdater; not set in a normal run.
	private static String currentPath;

	public static String getCurrentPath() {
		return currentPath;
	}

	private final AppContext3 session;

	public Config(AppContext3 session) {
		this.session = session;
	}

	/** Stores the matching parameters in the registry's settings. */
	public void apply(DialogRegistry registry) {
		PropertyBag settings = registry.getSettings();
		settings.put("matchWindow", matchWindow);
		settings.put("scoreThreshold", scoreThreshold);
		settings.put("distanceThreshold", distanceThreshold);
		settings.put("pipelineWorkers", pipelineWorkers);
		settings.put("posterioriError", posterioriError);
	}
}
