package unnamed;

// Fixed state read by the guard check of SettingsPanel4; not set in a normal run.
public class Flags5 {
	private static String[] flags;

	public static String[] getFlags() {
		return flags;
	}

	// opaque guard of the sub-list columns of ItemActionProvider: null, under which their loop checks hasNext() first
	private static String[] customColumns;

	public static String[] customColumns() {
		return customColumns;
	}
}
