package unnamed;

import java.util.Date;

import javax.swing.event.EventListenerList;

/**
 * The planner's clock: run at a fixed rate, it lets its time run on from the time it was set to, in
 * step with the real time, up to the end of its window; each second of its time it tells its listeners.
 */
public class TreeModel2 implements Runnable {

	private final long periodMillis;
	private final EventListenerList listeners = new EventListenerList();
	private Date currentTime = getDefaultTime();
	private Date range = currentTime;
	private long startMillis;
	private long endMillis;
	private long lastTick = System.currentTimeMillis();
	private long lastSecond = -1;
	// the scenes being played: at each tick their tracks move their objects to the clock's time
	private final java.util.List<Folder> played = new java.util.concurrent.CopyOnWriteArrayList<>();
	private volatile boolean running;

	public TreeModel2(long periodMillis) {
		this.periodMillis = periodMillis;
	}

	public long getPeriodMillis() {
		return periodMillis;
	}

	/** The time the clock shows when there is nothing planned: now. */
	public Date getDefaultTime() {
		return new Date();
	}

	public synchronized Date getCurrentTime() {
		return currentTime;
	}

	public synchronized void setCurrentTime(Date currentTime) {
		this.currentTime = currentTime;
		lastTick = System.currentTimeMillis();
	}

	/** The end of the planned time. */
	public synchronized Date getRange() {
		return range;
	}

	public synchronized void setRange(Date range) {
		this.range = range;
	}

	public synchronized long getStartMillis() {
		return startMillis;
	}

	/** The clock's window: it does not run past its end (when the end lies after the start). */
	public synchronized void setStartMillis(long startMillis) {
		this.startMillis = startMillis;
	}

	public synchronized long getEndMillis() {
		return endMillis;
	}

	public synchronized void setEndMillis(long endMillis) {
		this.endMillis = endMillis;
	}

	public void addListener(FrameListener listener) {
		listeners.add(FrameListener.class, listener);
	}

	public void removeListener(FrameListener listener) {
		listeners.remove(FrameListener.class, listener);
	}

	/** Stops playing the scene while it changes. */
	public void beginUpdate(Folder folder) {
		played.remove(folder);
	}

	/** Plays the scene (again) from now on. */
	public void endUpdate(Folder folder) {
		if (!played.contains(folder)) {
			played.add(folder);
		}
	}

	/** Whether the clock has ticked: it is scheduled and runs. */
	public boolean isRunning() {
		return running;
	}

	/** Moves the objects of the played scenes' tracks to their poses at the time. */
	public void play(long time) {
		for (Folder folder : played) {
			for (TreeEntry entry : folder.getChildren()) {
				if (entry instanceof TimelineNode node) {
					node.updateAt(time, time, null, false);
				}
			}
		}
	}

	@Override
	public void run() {
		running = true;
		Date time;
		synchronized (this) {
			long now = System.currentTimeMillis();
			long next = currentTime.getTime() + (now - lastTick);
			lastTick = now;
			if (endMillis > startMillis && next > endMillis) {
				next = endMillis;
			}
			currentTime = new Date(next);
			play(next);
			if (next / 1000 == lastSecond) {
				return;
			}
			lastSecond = next / 1000;
			time = currentTime;
		}
		FrameEvent event = new FrameEvent();
		event.put("time", time);
		for (FrameListener listener : listeners.getListeners(FrameListener.class)) {
			try {
				listener.onTimeUpdateDefault(event);
			} catch (RuntimeException e) {
				Log.logger.error("Clock listener failed: " + Log.describe(e));
			}
		}
	}
}
