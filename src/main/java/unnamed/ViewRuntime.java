package unnamed;

/** The sizes the views draw their editing aids with. */
public class ViewRuntime {

	private static final ViewRuntime instance = new ViewRuntime();

	/** The size, in pixels, of the ring round a handle under the pointer. */
	private int handleSize = AppearanceStyles.STYLE_ID_A;

	public static ViewRuntime get() {
		return instance;
	}

	public int getHandleSize() {
		return handleSize;
	}
}
