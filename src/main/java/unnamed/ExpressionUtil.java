package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls a method of a target by its name: the hooks that build context menus (a method taking the bag of
 * arguments, or one without arguments that hands the next target); also reads a dotted property path of an object.
 */
public class ExpressionUtil {

	// the pool of method signatures: those released and those taken (at most 100 each)
	public static final List<Object> released = new ArrayList<>();
	public static final List<Object> acquired = new ArrayList<>();

	private final String name;
	private Object target;
	private Method method;

	public ExpressionUtil(String name, Object target) {
		this.name = name;
		this.target = target;
	}

	/** Finds the target's method without arguments; null when it has none. */
	public Method bind(Object target) {
		method = find(target, false);
		return method;
	}

	/** Finds the target's method taking the bag of arguments; null when it has none. */
	public Method evaluate(Object target, PropertyBag args) {
		method = find(target, true);
		return method;
	}

	public Method check(Object target, PropertyBag args) {
		return evaluate(target, args);
	}

	public Method prepare(Object target, PropertyBag args) {
		return evaluate(target, args);
	}

	/** What the method found by {@link #bind(Object)} returns. */
	public Object getTarget() {
		return invoke();
	}

	/** What the method found by {@link #evaluate(Object, PropertyBag)} returns for the arguments. */
	public Object evaluate(PropertyBag args) {
		return invoke(args);
	}

	public Object collect(PropertyBag args) {
		return invoke(args);
	}

	/** Finds the method of the name's last step on the object its path leads to (which the calls then go to). */
	private Method find(Object target, boolean withArgs) {
		int dot = name.lastIndexOf('.');
		if (dot >= 0)
			target = evaluate(name.substring(0, dot), target);
		if (target == null)
			return null;
		this.target = target;
		String last = name.substring(dot + 1);
		for (Method m : target.getClass().getMethods()) {
			if (!m.getName().equals(last))
				continue;
			Class<?>[] types = m.getParameterTypes();
			if (withArgs ? (types.length == 1 && types[0].isAssignableFrom(PropertyBag.class)) : (types.length == 0))
				return m;
		}
		return null;
	}

	private Object invoke(Object... args) {
		if (method == null)
			return null;
		try {
			return method.invoke(target, args);
		} catch (IllegalAccessException | InvocationTargetException e) {
			Log.logger.error(Log.stackTraceOf(e));
			return null;
		}
	}

	/** The value of the dotted property path on the object: each step a getter (get/is) or a public field; null when one is missing. */
	public static Object evaluate(String expression, Object object) {
		Object value = object;
		for (String step : expression.split("\\.")) {
			if (value == null)
				return null;
			value = property(value, step);
		}
		return value;
	}

	private static Object property(Object object, String name) {
		String suffix = name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (String getter : new String[] { "get" + suffix, "is" + suffix, name }) {
			try {
				Method m = object.getClass().getMethod(getter);
				return m.invoke(object);
			} catch (NoSuchMethodException e) {
				// the next form
			} catch (IllegalAccessException | InvocationTargetException e) {
				return null;
			}
		}
		try {
			Field f = object.getClass().getField(name);
			return f.get(object);
		} catch (NoSuchFieldException | IllegalAccessException e) {
			return null;
		}
	}
}
