package unnamed;

/** How a computation ended. */
public class Outcome {

	// opaque flags of the packed code; none by default
	private static Logger2[] loggers;

	public static Logger2[] getLoggers() {
		return loggers;
	}

	// ---- how a job (BaseJob) ended
	public static final Outcome UNKNOWN = new Outcome("unknown");
	public static final Outcome SUCCESS = new Outcome("success");
	/** the job's data (its scan) could not be read, or gave nothing */
	public static final Outcome NO_DATA = new Outcome("no data");
	/** OpenCL cannot be used, or its program or kernel failed */
	public static final Outcome OCL_KERNEL_ERROR = new Outcome("OpenCL kernel error");

	private final String name;

	public Outcome() {
		this(null);
	}

	private Outcome(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name != null ? name : super.toString();
	}

	// ---- the outcome of an outline extraction (ChainEvaluator): its plane, cells, blocks and route
	public Constraints constraints;
	public Bounds bounds;
	public java.util.List<Lookup> cells;
	public Item3 localReport;
	public Chunk firstChunk;
	public java.util.Map<String, Chunk> chunks;
	public double resolution;
	public short axis;
	public Frame2 frame;
	public Handle handle;
	public RouteResult route;
}
