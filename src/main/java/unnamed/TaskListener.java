package unnamed;

/**
 * Hears the steps of tasks (started, finished, removed ...) and the events of the nodes they work on (select,
 * focus, drag and drop). Each method does nothing unless the implementer needs it.
 */
public interface TaskListener {

	default void onCreated(TaskEvent event) {
	}

	default void onStarted(TaskEvent event) {
	}

	default void onPaused(TaskEvent event) {
	}

	default void onResumed(TaskEvent event) {
	}

	default void onTaskFinished(TaskEvent event) {
	}

	default void onTaskRemoved(TaskEvent event) {
	}

	default void onClosed(TaskEvent event) {
	}

	default void handleSelect(TaskEvent event) {
	}

	default void handleFocus(TaskEvent event) {
	}

	default void handleActivate(TaskEvent event) {
	}

	default void onDragStart(TaskEvent event) {
	}

	default void onDragEnd(TaskEvent event) {
	}

	default void onDrop(TaskEvent event) {
	}

	default void onDragCancel(TaskEvent event) {
	}
}
