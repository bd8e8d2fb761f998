package unnamed;

import java.util.Calendar;

/** Maps times to the x of the planner's timeline: a field of the given width shows one period from its first time. */
public class TimeScale {

	private TimeScale() {
	}

	/** How far right the time lies, in pixels, in a field of the width that starts at the first time. */
	public static double toPixel(Calendar time, Calendar first, Frequency frequency, int width) {
		Calendar end = (Calendar) first.clone();
		switch (frequency) {
		case MINUTELY:
			end.add(Calendar.MINUTE, 1);
			break;
		case HOURLY:
			end.add(Calendar.HOUR_OF_DAY, 1);
			break;
		case DAILY:
			end.add(Calendar.DAY_OF_MONTH, 1);
			break;
		case MONTHLY:
		default:
			end.add(Calendar.MONTH, 1);
			break;
		}
		double period = end.getTimeInMillis() - first.getTimeInMillis();
		return (time.getTimeInMillis() - first.getTimeInMillis()) / period * width;
	}
}
