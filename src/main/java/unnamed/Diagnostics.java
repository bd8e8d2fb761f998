package unnamed;

import org.apache.logging.log4j.Logger;

// The log that diagnostic notes of the panels go to.
public class Diagnostics {
	public static final Logger log = Log.logger;

	/** Notes a step in the diagnostics log, at trace level. */
	public static void trace(String message) {
		log.trace(message);
	}

	/** Notes an unexpected state in the diagnostics log. */
	public static void report(String message) {
		log.warn(message);
	}
}
