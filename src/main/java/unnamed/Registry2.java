package unnamed;

/** The application's registry of shared services: the uploader of batched tile requests. */
public class Registry2 {

	private static final Registry2 instance = new Registry2();

	private final Uploader uploader = new Uploader();

	public static Registry2 getInstance() {
		return instance;
	}

	public Uploader getUploader() {
		return uploader;
	}

	/**
	 * Takes a panel (e.g. the key-frame panel of a scene dialog) to register; nothing reads registered panels,
	 * so none is kept (keeping them held every dialog's panel for good).
	 */
	public static void register(Object panel) {
	}
}
