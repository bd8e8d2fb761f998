package unnamed;

/** Switches of the program as a whole. */
public final class AppFlags {

	private AppFlags() {
	}

	/** Debug mode: work writes its debug output (the environment's debug setting). */
	public static final class DebugMode {

		private DebugMode() {
		}

		public static boolean isOn() {
			return DialogRegistry.debugEnabled;
		}
	}
}
