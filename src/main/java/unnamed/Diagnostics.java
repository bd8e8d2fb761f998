package unnamed;

import org.apache.logging.log4j.Logger;

// The log that diagnostic notes of the panels go to.
public class Diagnostics {
	public static final Logger log = Log.logger;

	/** Notes an unexpected state in the diagnostics log. */
	public static void report(String message) {
		log.warn(message);
	}
}
