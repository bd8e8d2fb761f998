package unnamed;

// Guard read by the About box: with no strings set it takes its plain path.
public class LogDialog {

	private static String[] strings;

	public static String[] getStrings() {
		return strings;
	}
}
