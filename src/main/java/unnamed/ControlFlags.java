package unnamed;

// Guard read by the key-binding panels' loops: unset, each loop checks its bounds first.
public class ControlFlags {
	private static String[] flags;

	public static String[] get() {
		return flags;
	}
}
