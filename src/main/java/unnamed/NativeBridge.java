package unnamed;

// The flags the native side hands over; with them present the parsers take their full path.
public class NativeBridge {

	private static final int[] flags = new int[0];

	public static int[] flags() {
		return flags;
	}
}
