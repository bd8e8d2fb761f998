package unnamed;

import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * A text of the user interface: a key with its arguments, shown in the current language
 * (see {@link Translator}) when it is turned into a string; or a fixed text.
 */
public class Messages {

	public static final Messages EMPTY = new Messages((String[]) null, "");
	// the empty text under the names its users give it
	public static final Messages DEFAULT = EMPTY, DEFAULT_GROUP = EMPTY, defaultGroup = EMPTY, GROUP0 = EMPTY,
			iconGroup = EMPTY, instance = EMPTY, messages = EMPTY, STYLE = EMPTY, TITLE = EMPTY, TOOLBAR = EMPTY;

	public static final int LEVEL_INFO = JOptionPane.INFORMATION_MESSAGE;

	private final String[] keys;
	private final Object[] args;
	private final String text;

	public Messages(String key, Object... args) {
		this.keys = new String[] { key };
		this.args = args;
		this.text = null;
	}

	/** The first of the keys that has a translation, else the given text. */
	public Messages(String[] keys, String text) {
		this.keys = keys;
		this.args = new Object[0];
		this.text = text;
	}

	/** The same message in the base language, untranslated. */
	public Messages base() {
		return new Messages((String[]) null, keys == null ? text : fill(keys[0], args));
	}

	@Override
	public String toString() {
		if (keys != null)
			for (String key : keys) {
				String s = Translator.translate(key);
				if (text == null || !s.equals(key))
					return fill(s, args);
			}
		return text;
	}

	/** The translation of the key, filled with the arguments. */
	public static String format(String key, Object... args) {
		return fill(Translator.translate(key), args);
	}

	public static String get(String key, Object... args) {
		return format(key, args);
	}

	public static String getMessage(String key, Object... args) {
		return format(key, args);
	}

	public static String getString(String key, Object... args) {
		return format(key, args);
	}

	public static String getText(String key) {
		return format(key);
	}

	public static void print(String key) {
		System.out.println(format(key));
	}

	private static String fill(String pattern, Object[] args) {
		if (args == null || args.length == 0)
			return pattern;
		return new MessageFormat(pattern, Translator.getLocale()).format(args);
	}
}
