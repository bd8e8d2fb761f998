package unnamed;

/** Traces of the program's steps, written to the application log at its finest level. */
public class Trace {

	public static void print(String message) {
		Log.logger.trace(message);
	}
}
