package unnamed;

// Tracing guard read by FormHelper: without program info set, its trace calls are skipped.
public final class ProgramInfo {

	private static Object info;

	private ProgramInfo() {
	}

	public static Object getInfo() {
		return info;
	}

	public static void trace(String message) {
		Log.logger.trace(message);
	}
}
