package unnamed;

import java.text.NumberFormat;
import java.util.Locale;

/** Numbers as text in a locale, with a bounded count of decimals. */
public final class NumberFormatter {

	private NumberFormatter() {
	}

	/** The number with at most maxDecimals and at least minDecimals decimals, without grouping. */
	public static String format(Number number, int maxDecimals, int minDecimals, Locale locale) {
		NumberFormat format = NumberFormat.getNumberInstance(locale);
		format.setGroupingUsed(false);
		format.setMaximumFractionDigits(maxDecimals);
		format.setMinimumFractionDigits(minDecimals);
		return format.format(number);
	}
}
