package unnamed;

/** How a computation ended. */
public class Outcome {

	// opaque flags of the packed code; none by default
	private static Logger2[] loggers;

	public static Logger2[] getLoggers() {
		return loggers;
	}
}
