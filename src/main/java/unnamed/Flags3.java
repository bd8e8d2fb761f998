package unnamed;

// Guard read by the progress reports: with it set they name only the current stage.
public class Flags3 {

	private static boolean active = true;

	public static boolean isActive() {
		return active;
	}

	public static boolean isReady() {
		return active;
	}

	// guard of TerrainPatch: with it set every branch of its searches falls through; never set
	private static boolean enabled;

	public static boolean isEnabled() {
		return enabled;
	}
}
