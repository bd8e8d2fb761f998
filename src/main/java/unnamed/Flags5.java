package unnamed;

// Fixed state read by the guard check of SettingsPanel4; not set in a normal run.
public class Flags5 {
	private static String[] flags;

	public static String[] getFlags() {
		return flags;
	}
}
