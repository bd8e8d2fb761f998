package unnamed;

/** The running viewer as its panorama tiles see it: the picture context of the grid scene last opened. */
public final class Application {
	private static final Application INSTANCE = new Application();

	private volatile Context3 context;

	private Application() {
	}

	public static Application getInstance() {
		return INSTANCE;
	}

	/** The picture context the tiles load their images from; null before a panorama is opened. */
	public Context3 getContext() {
		return context;
	}

	public void setContext(Context3 context) {
		this.context = context;
	}
}
