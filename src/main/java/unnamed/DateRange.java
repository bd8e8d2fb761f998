/*
 * Contract for a titled, annotated span between two Calendar dates that also reports a time value
 * in milliseconds.
 */
package unnamed;

import java.util.Calendar;

public interface DateRange {
    Calendar getStartDate();

    Calendar getEndDate();

    long getTimeMillis();

    String getTitle();

    String getNote();
}
