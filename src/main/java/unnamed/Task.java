package unnamed;

import javax.swing.SwingWorker;

/** A job run in the background; its progress (0-100) is published as it goes and shown on the handler's bar. */
public class Task extends SwingWorker<Integer, Integer> {

	private final AppState handler;

	public Task() {
		this(null);
	}

	public Task(AppState handler) {
		this.handler = handler;
		if (handler != null)
			addPropertyChangeListener(e -> {
				if ("progress".equals(e.getPropertyName()))
					handler.getProgressBar().setValue((Integer) e.getNewValue());
			});
	}

	/** The label a progress display shows while no task names its work. */
	public static String defaultLabel() {
		return "Working...";
	}

	@Override
	public Integer doInBackground() {
		setPercentage(0);
		return 0;
	}

	/** The published percentages: the latest one is the progress. */
	@Override
	protected void process(java.util.List<Integer> chunks) {
		setPercentage(chunks.get(chunks.size() - 1));
	}

	public int getPercentage() {
		return getProgress();
	}

	public void setPercentage(int percentage) {
		setProgress(percentage);
	}

	public boolean isStarted() {
		return getState() != StateValue.PENDING;
	}

	/** The group of a task queue the task runs in; null for the queue's first group. */
	public String getGroupKey() {
		return null;
	}

	public String getDescription() {
		return getClass().getSimpleName();
	}
}
