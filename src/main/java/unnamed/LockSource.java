package unnamed;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/** A named lock that a caller waits for a limited time; past that time the caller goes on without it. */
public class LockSource {

	private final String name;
	private final long timeoutMillis;
	private final ReentrantLock lock;

	private LockSource(String name, long timeoutMillis, boolean fair) {
		this.name = name;
		this.timeoutMillis = timeoutMillis;
		this.lock = new ReentrantLock(fair);
	}

	public static LockSource create(String name, long timeoutMillis, boolean fair) {
		return new LockSource(name, timeoutMillis, fair);
	}

	/** Takes the lock, waiting at most the timeout; the token lets it go when closed. */
	public LockToken acquire() {
		try {
			if (lock.tryLock(timeoutMillis, TimeUnit.MILLISECONDS)) {
				return new LockToken(this);
			}
			Log.logger.warn(name + " not free after " + timeoutMillis + " ms");
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return new LockToken(null);
	}

	void release() {
		lock.unlock();
	}
}
