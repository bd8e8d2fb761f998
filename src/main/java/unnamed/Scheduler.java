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

	// how near (pixels) a pick takes shapes to the mouse: the pick canvas's own default
	private static final double PICK_TOLERANCE = 2.0;

	/**
	 * Picks the scene point under the canvas position (sorted, with box margins as asked) in the pick mode, taking
	 * points from the kinds of image the settings accept; the item being placed, when it is drawn, is tested first.
	 */
	public static PickOutcome pick(int x, int y, Object placed, PickSettings settings, Constraint view, boolean sort,
			boolean boxMargin, int pickMode, boolean robust) {
		org.jogamp.java3d.utils.picking.PickCanvas canvas = view.getPickCanvas();
		int mode = canvas.getMode();
		canvas.setMode(pickMode);
		try {
			return PickService.pick(x, y, view, (placed instanceof Drawable) ? (Drawable) placed : null, sort, boxMargin,
					false, 0.0, PICK_TOLERANCE, settings, robust);
		} finally {
			canvas.setMode(mode);
		}
	}

	private static void run(Runnable task) {
		try {
			task.run();
		} catch (RuntimeException e) {
			Log.logger.error(Log.trace(e));
		}
	}
}
