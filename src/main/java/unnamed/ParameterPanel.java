package unnamed;

// Guard read by the properties panels' lookups: with no strings set they take their plain path.
public class ParameterPanel {

	private static String[] strings;

	public static String[] getStrings() {
		return strings;
	}
}
