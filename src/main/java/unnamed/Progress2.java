package unnamed;

/** Hears how a long piece of work goes. */
public interface Progress2 {

	void reportStatus(String status);

	void reportError(String message);

	/** Reports the status at a percentage of the work (null: not known). */
	default void accept(Float percent, String status) {
		reportStatus(percent == null ? status : Math.round(percent) + "% " + status);
	}

	/** A progress whose {@link #accept} goes to the handler (which may map the percentage), its errors to this one. */
	default Progress2 wrap(java.util.function.BiConsumer<Float, String> handler) {
		Progress2 outer = this;
		return new Progress2() {
			@Override
			public void reportStatus(String status) {
				outer.reportStatus(status);
			}

			@Override
			public void reportError(String message) {
				outer.reportError(message);
			}

			@Override
			public void accept(Float percent, String status) {
				handler.accept(percent, status);
			}
		};
	}

	/** Notes a line of the work's log. */
	default void log(String message) {
		reportStatus(message);
	}

	/** Tells what the work does now. */
	default void setMessage(String message) {
		reportStatus(message);
	}

	/** Shows the progress to the user, or with false takes its view away (the work is over). */
	default void setActive(boolean active) {
	}

	/** Reports that the work failed. */
	default void fail(String message) {
		reportError(message);
	}
}
