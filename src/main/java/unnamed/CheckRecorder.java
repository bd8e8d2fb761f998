package unnamed;

/** Records the steps of the licence checks in the log while they are traced. */
final class CheckRecorder {

    private CheckRecorder() {
    }

    static void record(final String step) {
        Log.logger.debug(step);
    }
}
