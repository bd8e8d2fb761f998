package unnamed;

import org.apache.logging.log4j.Logger;

/** The program's logger (see {@link Log}) with the formatting of durations. */
public final class Logging {

    public static final Logger LOGGER = Log.LOGGER;

    public static final Logger logger = Log.LOGGER;

    private Logging() {
    }

    /** A duration in milliseconds as "1 h 2 min 3.456 s", leaving out the units not needed. */
    public static String formatDuration(long millis) {
        long hours = millis / 3_600_000;
        long minutes = millis / 60_000 % 60;
        String seconds = String.format("%.3f s", millis % 60_000 / 1000.0);
        if (hours > 0) {
            return hours + " h " + minutes + " min " + seconds;
        }
        return minutes > 0 ? minutes + " min " + seconds : seconds;
    }
}
