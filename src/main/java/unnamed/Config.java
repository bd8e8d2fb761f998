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

	private final AppContext3 session;

	public Config(AppContext3 session) {
		this.session = session;
	}
}
