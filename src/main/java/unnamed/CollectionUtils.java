package unnamed;

import java.awt.Color;
import java.io.File;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.Function;

import org.apache.commons.io.FileUtils;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** Small static helpers: empty checks, comparisons, parsing and formatting. */
public class CollectionUtils {

	/** the action that does nothing */
	public static final Runnable EMPTY_RUNNABLE = () -> {
	};
	public static final Runnable EMPTY_ACTION = EMPTY_RUNNABLE;

	protected CollectionUtils() {
	}

	/* empty checks */

	public static boolean isEmpty(final CharSequence text) {
		return text == null || text.length() == 0;
	}

	public static boolean isEmpty(final Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isEmpty(final Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static boolean isEmpty(final Object[] array) {
		return array == null || array.length == 0;
	}

	/** @return true for no path or the empty path */
	public static boolean isEmpty(final Path path) {
		return path == null || path.toString().isEmpty();
	}

	public static boolean isEmptyIterable(final Iterable<?> iterable) {
		return iterable == null || !iterable.iterator().hasNext();
	}

	public static boolean isNullOrEmpty(final Object[] array) {
		return isEmpty(array);
	}

	public static boolean isEmptyText(final String text) {
		return isEmpty(text);
	}

	/** @return true when the text is null or holds only white space */
	public static boolean isBlank(final CharSequence text) {
		return text == null || text.toString().isBlank();
	}

	public static boolean hasText(final String text) {
		return !isBlank(text);
	}

	public static boolean isMissing(final Path path) {
		return isEmpty(path);
	}

	public static boolean isNull(final Path path) {
		return isEmpty(path);
	}

	public static boolean isUnset(final Path path) {
		return isEmpty(path);
	}

	public static boolean isInvalid(final Path path) {
		return isEmpty(path);
	}

	public static boolean isValid(final Path path) {
		return !isInvalid(path);
	}

	public static boolean isNullFile(final File file) {
		return file == null || file.getPath().isEmpty();
	}

	/* objects and collections */

	public static boolean areEqual(final Object a, final Object b) {
		return Objects.equals(a, b);
	}

	public static boolean areEqual(final String a, final String b, final boolean ignoreCase) {
		if (a == null || b == null)
			return a == b;
		return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
	}

	/**
	 * @param required throw when the object is not of the type, instead of giving null
	 * @return the object as the type, or null when it is not one
	 */
	public static <T> T cast(final Object object, final Class<T> type, final boolean required) {
		if (type.isInstance(object))
			return type.cast(object);
		if (required)
			throw new ClassCastException(object + " is not a " + type.getName());
		return null;
	}

	/** @return the function's result for the value, or the fallback when the value or the result is null */
	public static <T, R> R mapOr(final T value, final Function<? super T, ? extends R> mapper, final R fallback) {
		return Optional.ofNullable(value).<R>map(mapper).orElse(fallback);
	}

	public static Attachment toAttachment(final Object node) {
		return node instanceof Attachment ? (Attachment) node : null;
	}

	@SafeVarargs
	public static <T> List<T> listOf(final T... items) {
		return new ArrayList<>(Arrays.asList(items));
	}

	/** @return the items of both arrays, each once, first's first */
	public static <T> T[] merge(final T[] first, final T[] second) {
		Set<T> all = new LinkedHashSet<>(Arrays.asList(first));
		all.addAll(Arrays.asList(second));
		return all.toArray(Arrays.copyOf(first, 0));
	}

	/** @return a predicate writing an element's x, y, z into the array, for the points (Tuple3d or Tuple3f) the iterable holds; null for other kinds */
	public static BiPredicate<Object, double[]> getPredicate(final Iterable<?> iterable) {
		Object first = iterable.iterator().next();
		if (!(first instanceof Tuple3d || first instanceof Tuple3f))
			return null;
		return (o, xyz) -> {
			if (o instanceof Tuple3d t) {
				t.get(xyz);
				return true;
			}
			if (o instanceof Tuple3f t) {
				xyz[0] = t.x;
				xyz[1] = t.y;
				xyz[2] = t.z;
				return true;
			}
			return false;
		};
	}

	public static int setFlag(final int flags, final int mask, final boolean on) {
		return on ? flags | mask : flags & ~mask;
	}

	/* numbers */

	public static double clamp(final double value, final double min, final double max) {
		return Math.max(min, Math.min(max, value));
	}

	public static float clamp(final float value, final float min, final float max) {
		return Math.max(min, Math.min(max, value));
	}

	public static double round(final double value, final int decimals) {
		double factor = Math.pow(10, decimals);
		return Math.round(value * factor) / factor;
	}

	public static double parseDouble(final String text) {
		return Double.parseDouble(text.trim());
	}

	/** @return the constant of that name, or the fallback when there is none */
	public static <E extends Enum<E>> E parseEnum(final Class<E> type, final String name, final E fallback) {
		if (name == null)
			return fallback;
		try {
			return Enum.valueOf(type, name.trim());
		} catch (IllegalArgumentException e) {
			return fallback;
		}
	}

	/* text */

	/** @return the MessageFormat pattern filled with the arguments */
	public static String format(final String pattern, final Object... arguments) {
		return MessageFormat.format(pattern, arguments);
	}

	public static String format(final double value) {
		return formatNumber(value);
	}

	public static String formatNumber(final Number value) {
		return NumberFormat.getNumberInstance().format(value);
	}

	public static String formatNumber(final double value, final int maxDecimals, final int minDecimals) {
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setMaximumFractionDigits(maxDecimals);
		format.setMinimumFractionDigits(minDecimals);
		return format.format(value);
	}

	public static String formatAngle(final double value, final AngleUnit unit) {
		return formatNumber(value);
	}

	/** @return e.g. "name(1.5, 2, 0.25)" */
	public static String formatPoint(final double x, final double y, final double z, final String name) {
		return name + "(" + formatNumber(x) + ", " + formatNumber(y) + ", " + formatNumber(z) + ")";
	}

	/** @return the byte count in B, KB, MB, GB or TB */
	public static String formatBytes(final long bytes) {
		if (bytes < 1024)
			return bytes + " B";
		String units = "KMGT";
		double value = bytes;
		int unit = -1;
		while (value >= 1024 && unit < units.length() - 1) {
			value /= 1024;
			unit++;
		}
		return String.format("%.1f %cB", value, units.charAt(unit));
	}

	public static String formatSize(final long bytes) {
		return formatBytes(bytes);
	}

	/** @return "#rrggbb", the way SVG writes colours */
	public static String colorToString(final Color color) {
		return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
	}

	/** @return the text trimmed, with each run of white space made one space */
	public static String normalizeText(final String text) {
		return text.trim().replaceAll("\\s+", " ");
	}

	/** @return the value with the line breaks and tabs that would split an exported cell made spaces */
	public static String sanitize(final String value) {
		return value.replaceAll("[\\t\\r\\n]", " ");
	}

	public static String join(final String separator, final String... items) {
		return String.join(separator, items);
	}

	/* folders */

	/**
	 * Makes the folder of that name in the parent.
	 * @param clear empty it first
	 */
	public static Path prepareFolder(final Path parent, final String name, final boolean clear) {
		Path folder = parent.resolve(name);
		if (clear)
			FileUtils.deleteQuietly(folder.toFile());
		folder.toFile().mkdirs();
		return folder;
	}

	/**
	 * @param create make the folder when it is not there
	 * @return the folder of that name in the parent
	 */
	public static Path ensurePath(final Path parent, final String name, final boolean create) {
		Path folder = parent.resolve(name);
		if (create)
			folder.toFile().mkdirs();
		return folder;
	}
}
