package unnamed;

/**
 * The steps of a task's progress: a row of ranges (ImageContainer: from and to percent, with the sink of the step)
 * inside a parent step. Each report ends the current step, passing its message on to the parent's sink, and starts
 * the next one.
 */
public class ProgressSegments {

	private final ImageContainer parent;
	private final ImageContainer[] levels;
	private int current;

	public ProgressSegments(ImageContainer parent, ImageContainer[] levels) {
		this.parent = parent;
		this.levels = levels;
	}

	/** The step under way; null once all are done. */
	public synchronized ImageContainer getCurrent() {
		return current < levels.length ? levels[current] : null;
	}

	/** Ends the current step with the message (given to the parent's sink) and moves to the next. */
	public synchronized void report(Messages message) {
		if (parent != null)
			parent.getStyle().report(message);
		if (current < levels.length)
			current++;
	}
}
