package unnamed;

/** Thrown by code paths that are not written yet. */
public class NotImplementedException extends UnsupportedOperationException {

	public NotImplementedException() {
		super("Not implemented");
	}
}
