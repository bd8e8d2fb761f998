package unnamed;

public interface Marker {

	/** The marker in force: the opaque one of Logger2 (null, under which the callers take their real path). */
	static Marker getCurrent() {
		return Logger2.getCurrent();
	}
}
