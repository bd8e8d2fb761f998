package unnamed;

import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** Makes the thread pools of a point-cloud cache build: a few daemon threads for the disk of a root. */
public final class ExecutorFactory {

	private static final int IO_THREADS = 2;
	private static final AtomicInteger count = new AtomicInteger();

	private ExecutorFactory() {
	}

	/** A pool of {@link #reservedThreads()} daemon threads for reading or writing the disk of the root. */
	public static ExecutorService newExecutor(Path root) {
		String name = "io-" + (root == null ? "" : root.toString()) + "-";
		return Executors.newFixedThreadPool(IO_THREADS, task -> {
			Thread thread = new Thread(task, name + count.incrementAndGet());
			thread.setDaemon(true);
			return thread;
		});
	}

	/** The threads each disk pool holds. */
	public static int reservedThreads() {
		return IO_THREADS;
	}
}
