package unnamed;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks the texts of the user interface up in the language bundle of the current locale.
 * A key the bundle lacks (or a locale without bundle) shows as itself.
 */
public class Translator {

	private static final String BUNDLE = "messages";

	private static Locale locale = Locale.getDefault();
	private static ResourceBundle bundle;

	/** Loads the bundle of the default locale. */
	public static void init() {
		setLocale(Locale.getDefault());
	}

	public static void setLocale(Locale newLocale) {
		locale = newLocale;
		try {
			bundle = ResourceBundle.getBundle(BUNDLE, newLocale);
		} catch (MissingResourceException e) {
			bundle = null;
		}
	}

	/** The locale of the loaded bundle (the root locale when only the base bundle fits). */
	public static Locale getLocale() {
		return bundle != null ? bundle.getLocale() : locale;
	}

	public static String translate(String key) {
		if (bundle == null || !bundle.containsKey(key))
			return key;
		return bundle.getString(key);
	}

	public static String get(String key) {
		return translate(key);
	}
}
