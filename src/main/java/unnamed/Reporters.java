package unnamed;

/** Progress listeners for work that shows no progress of its own. */
public final class Reporters {

	/** Writes the progress to the log. */
	public static final Progress2 DEFAULT = new Progress2() {
		@Override
		public void reportStatus(String status) {
			Log.logger.info(status);
		}

		@Override
		public void reportError(String message) {
			Log.logger.error(message);
		}
	};

	private Reporters() {
	}
}
