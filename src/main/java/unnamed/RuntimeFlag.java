package unnamed;

// Fixed state read by the guard checks of ConfigNode; not set in a normal run.
public final class RuntimeFlag {
	private static String value;

	private RuntimeFlag() {
	}

	public static String value() {
		return value;
	}
}
