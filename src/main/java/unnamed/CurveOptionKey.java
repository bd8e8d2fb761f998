package unnamed;

/** The option keys the curve items list: their axes' components, the keys they read and write ({@link DirectionKey}). */
public final class CurveOptionKey {

	private CurveOptionKey() {
	}

	public static DirectionKey[] values() {
		return DirectionKey.values();
	}
}
