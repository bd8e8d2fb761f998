package unnamed;

/** Receives the progress of one step of a task. */
public interface ProgressSink {

	/** The step this one is part of, or null. */
	ImageContainer getParent();

	/** Sets how many reports make the whole step. */
	void setTotal(int total);

	/** Reports one unit of progress with its message. */
	void report(Messages message);
}
