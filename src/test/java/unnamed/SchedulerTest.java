package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class SchedulerTest {

    @Test
    void aBurstOfSchedulesRunsTheTaskOnce() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        Runnable task = runs::incrementAndGet;
        for (int i = 0; i < 5; i++) {
            // Five schedules of the same task with a 100 ms delay, all made before it runs, give
            // one run.
            Scheduler.schedule(task, TimeUnit.MILLISECONDS.toNanos(100), 0L);
        }
        // 400 ms leaves a margin after the 100 ms delay.
        Thread.sleep(400);
        assertEquals(1, runs.get());

        // once it has run, the task can be scheduled again
        Scheduler.schedule(task, TimeUnit.MILLISECONDS.toNanos(10), 0L);
        Thread.sleep(300);
        assertEquals(2, runs.get());
    }

    @Test
    void scheduleOnceRunsEveryTime() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        Runnable task = runs::incrementAndGet;
        // scheduleOnce does not merge calls: each call gives a run of its own.
        Scheduler.scheduleOnce(task, TimeUnit.MILLISECONDS.toNanos(50), 0L);
        Scheduler.scheduleOnce(task, TimeUnit.MILLISECONDS.toNanos(50), 0L);
        Thread.sleep(400);
        assertEquals(2, runs.get());
    }
}
