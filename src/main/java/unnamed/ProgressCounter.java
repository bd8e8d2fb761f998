package unnamed;

/** Counts the progress reports of a step; keeps the message of every redraw-th report for display. */
public class ProgressCounter implements ProgressSink {
	private final int redraw;
	private int total;
	private int count;
	private Messages message;

	public ProgressCounter(int redraw) {
		this.redraw = Math.max(1, redraw);
	}

	@Override
	public ImageContainer getParent() {
		// a plain counter is not part of a larger step
		return null;
	}

	@Override
	public void setTotal(int total) {
		this.total = total;
		this.count = 0;
	}

	@Override
	public synchronized void report(Messages message) {
		if (count % redraw == 0 || count + 1 == total)
			this.message = message;
		count++;
	}

	@Override
	public String toString() {
		return count + "/" + total + (message == null ? "" : " " + message);
	}
}
