package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

/**
 * A task of the import panel: the options the panel shows (the file to read, the log text), the
 * status hints it writes to its log as the options change, and the run that does the import.
 */
public abstract class ImportTask {

	private Path path;
	/** The text of the log option. */
	protected String log = "";
	private volatile boolean running;
	private final List<BiConsumer<OptionKey, Object>> listeners = new CopyOnWriteArrayList<>();

	public Path getPath() {
		return path;
	}

	/** Sets the file to import and reports the status it gives. */
	public void setPath(Path path) {
		this.path = path;
		reportStatus();
	}

	public String getLog() {
		return log;
	}

	/** Sets the log text; true when it was taken. */
	public boolean handleMessage(String text) {
		this.log = text == null ? "" : text;
		return true;
	}

	/** Tells the panel that an option changed; it is given the option and its value before. */
	public void addOptionListener(BiConsumer<OptionKey, Object> listener) {
		listeners.add(listener);
	}

	protected void fireOptionChanged(OptionKey option, Object previous) {
		for (BiConsumer<OptionKey, Object> listener : listeners) {
			listener.accept(option, previous);
		}
	}

	public boolean isRunning() {
		return running;
	}

	/** Whether the file to import exists. */
	public boolean pathExists() {
		return path != null && Files.exists(path);
	}

	/** Runs the import; true when it succeeded. */
	public boolean run() {
		running = true;
		try {
			return execute();
		} finally {
			running = false;
		}
	}

	protected abstract boolean execute();

	/** Writes the hints the current options give to the log. */
	protected abstract void reportStatus();

	/** The options the panel shows for the task. */
	public abstract Stream<OptionKey> getOptions();

	public abstract String getTitle();

	protected abstract String getSubtitle();

	protected abstract String getDescription();
}
