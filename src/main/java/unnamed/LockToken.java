package unnamed;

/** A hold on a {@link LockSource}: closing it lets the lock go. */
public class LockToken implements AutoCloseable {

	private final LockSource source;

	LockToken(LockSource source) {
		this.source = source;
	}

	@Override
	public void close() {
		if (source != null) {
			source.release();
		}
	}
}
