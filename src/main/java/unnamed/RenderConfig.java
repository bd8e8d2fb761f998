package unnamed;

/** Settings of the point renderer shared by all views: its drawing mode and how far bounds are inflated before culling. */
public class RenderConfig {

	private static RenderMode renderMode = RenderMode.Z;
	private static double inflate = 0.0;

	public static RenderMode getRenderMode() {
		return renderMode;
	}

	public static double getInflate() {
		return inflate;
	}

	public static void setInflate(double value) {
		inflate = value;
	}
}
