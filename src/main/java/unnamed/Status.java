package unnamed;

/**
 * How a step ended or stands. A progress report (detection, propagation) is ONGOING until it is
 * DONE_SUCCESS or DONE_FAIL; linking a node into a tree ends in SUCCESS, SKIP or FAIL.
 */
public enum Status {
	ONGOING,
	DONE_SUCCESS,
	DONE_FAIL,
	SUCCESS,
	SKIP,
	FAIL;

	/** Whether the step did not go through: it failed or was skipped. */
	public boolean isCancelled() {
		return this == DONE_FAIL || this == SKIP || this == FAIL;
	}
}
