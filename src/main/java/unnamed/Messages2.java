package unnamed;

/** The translator under the name some panels use. */
public class Messages2 extends Translator {

	public static String getString(String key) {
		return Messages.getString(key);
	}
}
