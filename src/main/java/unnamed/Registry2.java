package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The application's registry of shared services: the uploader of batched tile requests, and the panels registered to follow the scene. */
public class Registry2 {

	private static final Registry2 instance = new Registry2();

	private static final List<Object> registered = new CopyOnWriteArrayList<>();

	private final Uploader uploader = new Uploader();

	public static Registry2 getInstance() {
		return instance;
	}

	public Uploader getUploader() {
		return uploader;
	}

	/** Registers a panel (e.g. the key-frame panel of a scene dialog) with the application. */
	public static void register(Object panel) {
		registered.add(panel);
	}
}
