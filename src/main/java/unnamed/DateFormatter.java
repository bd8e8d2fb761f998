package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Dates and elapsed times as the program shows and logs them. */
public class DateFormatter {

	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	/** The format of the program's dates (also to parse them). */
	public static SimpleDateFormat formatter() {
		return new SimpleDateFormat(PATTERN);
	}

	public static Date now() {
		return new Date();
	}

	public static Date toDate(long millis) {
		return new Date(millis);
	}

	public static String format(Date date) {
		return formatter().format(date);
	}

	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/** The current time in the given pattern. */
	public static String format(String pattern) {
		return format(now(), pattern);
	}

	public static String formatNow() {
		return format(now());
	}

	public static String timestamp() {
		return formatNow();
	}

	/** The time elapsed since the start (milliseconds), as h:mm:ss. */
	public static String formatDuration(long startMillis) {
		long seconds = (System.currentTimeMillis() - startMillis) / 1000;
		return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	public static String format(long startMillis) {
		return formatDuration(startMillis);
	}
}
