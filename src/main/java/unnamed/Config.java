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
