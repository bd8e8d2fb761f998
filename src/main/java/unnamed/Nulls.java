package unnamed;

import java.util.function.Function;

/** Small helpers for values that may be null. */
public final class Nulls {

	private Nulls() {
	}

	/** The function's value of the value; the fallback for a null value. */
	public static <T, R> R mapOrDefault(T value, Function<? super T, ? extends R> function, R fallback) {
		return value == null ? fallback : function.apply(value);
	}
}
