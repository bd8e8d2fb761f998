package unnamed;

import java.util.Locale;

/** How a filter compares a field's text with the typed value (ignoring case). */
public enum FilterOperator {
	CONTAINS {
		@Override
		boolean test(String text, String value) {
			return text.contains(value);
		}
	},
	EQUALS {
		@Override
		boolean test(String text, String value) {
			return text.equals(value);
		}
	},
	STARTS_WITH {
		@Override
		boolean test(String text, String value) {
			return text.startsWith(value);
		}
	};

	abstract boolean test(String text, String value);

	boolean matches(String text, String value) {
		return text != null && test(text.toLowerCase(Locale.ROOT), value.toLowerCase(Locale.ROOT));
	}
}
