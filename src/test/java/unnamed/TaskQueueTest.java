package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The task queue: groups run one after the other, each within its limit of tasks at once. */
class TaskQueueTest {

	/** A task of a group that counts the tasks running at once. */
	static class CountingTask extends Task {
		final String group;
		final AtomicInteger running;
		final AtomicInteger peak;
		final List<String> order;

		CountingTask(String group, AtomicInteger running, AtomicInteger peak, List<String> order) {
			this.group = group;
			this.running = running;
			this.peak = peak;
			this.order = order;
		}

		@Override
		public String getGroupKey() {
			return group;
		}

		@Override
		public Integer doInBackground() {
			// peak keeps the largest number of tasks seen running at once.
			peak.accumulateAndGet(running.incrementAndGet(), Math::max);
			// order records the group of each task as it starts.
			order.add(group);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// The interrupt flag is restored, since the sleep cleared it.
				Thread.currentThread().interrupt();
			}
			running.decrementAndGet();
			return 0;
		}
	}

	@Test
	void groupsRunInOrderWithinTheirLimitsAndListenersHearEachStep() throws Exception {
		AtomicInteger running = new AtomicInteger();
		AtomicInteger peak = new AtomicInteger();
		// Synchronized lists, because tasks and listener calls add from other threads.
		List<String> order = Collections.synchronizedList(new ArrayList<>());
		List<Task> tasks = new ArrayList<>();
		for (int i = 0; i < 4; i++)
			tasks.add(new CountingTask("scan", running, peak, order));
		tasks.add(new CountingTask("report", running, peak, order));
		List<String> steps = Collections.synchronizedList(new ArrayList<>());
		CountDownLatch through = new CountDownLatch(1);
		TaskQueue[] queue = new TaskQueue[1];
		SwingUtilities.invokeAndWait(() -> {
			// Group limits pair with group names by position: at most 2 scans at once, then 1
			// report.
			queue[0] = new TaskQueue(tasks, List.of("scan", "report"), List.of(2, 1));
			queue[0].addListener(info -> {
				PropertyBag data = info.getData();
				assertSame(queue[0], data.get("currentQueue"));
				steps.add(TaskQueue.describeEvent(info));
				// The waiting status is taken as the queue having finished, which releases the
				// latch.
				if ((Integer) data.get("status") == TaskQueue.STATUS_WAITING)
					through.countDown();
			});
			// execute is called on the event thread and is expected to return STATUS_READY.
			assertEquals(TaskQueue.STATUS_READY, queue[0].execute());
		});
		assertTrue(through.await(10, TimeUnit.SECONDS), "the queue gets through: " + steps);
		assertEquals(2, peak.get(), "at most two scans at once");
		// All four scans start before the report, which shows the groups run one after the other.
		assertEquals(List.of("scan", "scan", "scan", "scan", "report"), order);
		assertTrue(steps.contains("Group scan: ready"), steps.toString());
		// The last event heard is the queue's finish.
		assertEquals("Queue finished", steps.get(steps.size() - 1));
		assertTrue(tasks.stream().allMatch(Task::isDone));
	}
}
