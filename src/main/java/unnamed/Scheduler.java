package unnamed;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks later on one background thread. schedule() coalesces: a task that is already waiting
 * is not queued again, so a burst of requests runs it once. Delays are in nanoseconds; the tolerance
 * (how late the run may be) is left to the timer.
 */
public class Scheduler {

	private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread thread = new Thread(r, "Scheduler");
		thread.setDaemon(true);
		return thread;
	});

	private static final Set<Runnable> waiting = ConcurrentHashMap.newKeySet();

	public static void schedule(Runnable task, long delayNanos, long toleranceNanos) {
		if (!waiting.add(task)) {
			return;
		}
		executor.schedule(() -> {
			waiting.remove(task);
			run(task);
		}, delayNanos, TimeUnit.NANOSECONDS);
	}

	public static void schedule(Runnable task, long delayNanos) {
		schedule(task, delayNanos, 0L);
	}

	/** Runs the task once after the delay, even when it is already waiting. */
	public static void scheduleOnce(Runnable task, long delayNanos, long toleranceNanos) {
		executor.schedule(() -> run(task), delayNanos, TimeUnit.NANOSECONDS);
	}

	private static void run(Runnable task) {
		try {
			task.run();
		} catch (RuntimeException e) {
			Log.logger.error(Log.trace(e));
		}
	}
}
