package unnamed;

public interface Marker {

	/** Writes the note to the log, as {@link Logger2#log} does. */
	static void mark(String message) {
		Logger2.log(message);
	}

	/** The marker in force: the opaque one of Logger2 (null, under which the callers take their real path). */
	static Marker getCurrent() {
		return Logger2.getCurrent();
	}

	/** Writes the note to the log: {@link #mark}. */
	static void record(String message) {
		mark(message);
	}

	/** Writes the note to the log: {@link #mark}. */
	static void note(String message) {
		mark(message);
	}
}
