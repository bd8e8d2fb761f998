package unnamed;

/** Settings of the point renderer's culling shared by the views: tile overlap, the distance behind, tangent test. */
public class RenderStats {

	private static double overlap;
	private static double goBehind;
	private static boolean byTan;

	private RenderStats() {
	}

	public static double getOverlap() {
		return overlap;
	}

	public static void setOverlap(double value) {
		overlap = value;
	}

	public static double getGoBehind() {
		return goBehind;
	}

	public static void setGoBehind(double value) {
		goBehind = value;
	}

	public static boolean isByTan() {
		return byTan;
	}

	public static void setByTan(boolean value) {
		byTan = value;
	}
}
