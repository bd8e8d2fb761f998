package unnamed;

import java.beans.PropertyChangeListener;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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

	/** Sets the progress, held within 0-100 (a step's report past the end shows the task complete). */
	public void setPercentage(int percentage) {
		setProgress(Math.max(0, Math.min(100, percentage)));
	}

	public boolean isStarted() {
		return getState() != StateValue.PENDING;
	}

	/** The group of a task queue the task runs in; null for the queue's first group. */
	public String getGroupKey() {
		return null;
	}

	/** The steps the task's progress is split into; null when it is one step (no task is split). */
	public ProgressSegments getSegments() {
		return null;
	}

	public String getDescription() {
		return getClass().getSimpleName();
	}

	/** The name the task goes under in the data of its events. */
	public static final String TASK_KEY = "task";

	private final Map<TaskListener, PropertyChangeListener> listeners =
			new ConcurrentHashMap<>();

	/** Lets the listener hear when the task has finished (on the event thread, with the task under {@link #TASK_KEY}). */
	public void attach(TaskListener listener) {
		PropertyChangeListener change = e -> {
			if ("state".equals(e.getPropertyName()) && e.getNewValue() == StateValue.DONE) {
				PropertyBag data = new PropertyBag();
				data.put(TASK_KEY, this);
				listener.onTaskFinished(new TaskEvent(this, data));
			}
		};
		if (listeners.putIfAbsent(listener, change) == null)
			addPropertyChangeListener(change);
	}

	public void detach(TaskListener listener) {
		PropertyChangeListener change = listeners.remove(listener);
		if (change != null)
			removePropertyChangeListener(change);
	}
}
