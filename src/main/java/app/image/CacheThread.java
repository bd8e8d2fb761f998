package app.image;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** A worker thread of the cache managers. */
public class CacheThread extends Thread {

	static final Executor executor = Executors.newFixedThreadPool(CacheManager.poolSize(), CacheThread::new);

	CacheThread(Runnable task) {
		super(task, "cache");
		setDaemon(true);
	}

	static boolean isActive(Thread thread) {
		return thread.isAlive() && !thread.isInterrupted();
	}
}
