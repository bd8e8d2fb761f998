package unnamed;

/** Logs how long the steps of a long job take. */
public final class TimeUtil {

	private static long last = System.currentTimeMillis();

	private TimeUtil() {
	}

	/** Marks the end of a step; with log, writes the time since the previous mark. Returns that time in ms. */
	public static synchronized long mark(boolean log) {
		long now = System.currentTimeMillis();
		long elapsed = now - last;
		last = now;
		if (log)
			Log.logger.debug("step took " + elapsed + " ms");
		return elapsed;
	}

	/** Logs the time since the given start (ms since the epoch) under the given label; returns it in ms. */
	public static long report(String label, long start) {
		long elapsed = System.currentTimeMillis() - start;
		Log.logger.info(label + elapsed + " ms");
		return elapsed;
	}
}
