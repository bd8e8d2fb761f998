package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.SwingUtilities;

/**
 * Imports the files of the import dialog one after the other, away from the event thread: an RVM model
 * through its attribute tree ({@link ImportTreeTask}), an OBJ model through its groups and objects
 * ({@link ImportModelTask}), the placemarks of a CSV file ({@link CsvImportTask}). Each file's progress goes to the listener as a share of the whole; once all
 * are read, the callback runs on the event thread.
 */
public class ImportWorker {

	private final Component owner;
	private final ProgressDialog dialog;
	private final BiConsumer<Float, String> listener;
	private final Runnable whenDone;
	private final List<Context> results = Collections.synchronizedList(new ArrayList<>());
	private final List<AppSession> sessions = Collections.synchronizedList(new ArrayList<>());
	private Progress2 tracker;
	private Thread thread;

	public ImportWorker(Component owner, ProgressDialog dialog, BiConsumer<Float, String> listener, Runnable whenDone) {
		this.owner = owner;
		this.dialog = dialog;
		this.listener = listener;
		this.whenDone = whenDone;
	}

	/** The files to import, added before {@link #execute()}. */
	public List<Context> getResults() {
		return results;
	}

	/** The sessions the files brought in, in order (null for a file that could not be read). */
	public List<AppSession> getSessions() {
		return new ArrayList<>(sessions);
	}

	public void setTracker(Progress2 tracker) {
		this.tracker = tracker;
	}

	/** The panel the work's progress and log go to. */
	public Progress2 getProgress() {
		return tracker;
	}

	/** Starts the import on its own thread. */
	public void execute() {
		thread = new Thread(this::run, "import");
		thread.setDaemon(true);
		thread.start();
	}

	/** Waits until the import has ended. */
	public void join() throws InterruptedException {
		if (thread != null) {
			thread.join();
		}
	}

	/** Imports every file, then (also when one failed) runs the callback on the event thread. */
	public void run() {
		try {
			importAll();
		} finally {
			if (whenDone != null) {
				SwingUtilities.invokeLater(whenDone);
			}
		}
	}

	private void importAll() {
		List<Context> files = new ArrayList<>(results);
		for (int i = 0; i < files.size(); i++) {
			Context ctx = files.get(i);
			float share = 100f / files.size(), start = i * share;
			ctx.setMonitor(new Progress2() {
				@Override
				public void reportStatus(String status) {
					if (tracker != null) tracker.reportStatus(status);
				}

				@Override
				public void reportError(String message) {
					if (tracker != null) tracker.reportError(message);
				}

				@Override
				public void accept(Float percent, String status) {
					report(start + (percent == null ? 0f : percent) * share / 100f, status);
				}
			});
			sessions.add(importFile(ctx));
			report(start + share, ctx.getFile().getName());
		}
	}

	private void report(float percent, String message) {
		if (listener != null) {
			listener.accept(percent, message);
		}
	}

	/** Imports the file by its kind; null when no import reads the kind or the file could not be read. */
	public static AppSession importFile(Context ctx) {
		FileModel model = ctx.loadModel();
		if (model == FileType.RVM) {
			return ImportTreeTask.create(ctx);
		}
		if (model == FileType.OBJ) {
			AppSession imported = ImportModelTask.create(ctx);
			if (imported != null)
				addModels(ctx);
			return imported;
		}
		if (model == FileType.CSV) {
			// the placemarks go below the project's active session (none yet: the import's target); the task shows
			// its own report
			Frame2 frame = AppRegistry.getFrame();
			if (frame.getScene().getActiveSession() == null && ctx.getRootContainer() != null)
				frame.getScene().setActiveSession(ctx.getRootContainer().getSession());
			CsvImportTask task = new CsvImportTask(frame, null);
			task.setPath(ctx.getFile().toPath());
			boolean imported = task.run();
			if (!imported)
				ctx.addResults(0, 1);
			return imported ? frame.getScene().getActiveSession() : null;
		}
		ctx.getReport().error("No import reads " + ctx.getFile().getName());
		ctx.addResults(0, 1);
		return null;
	}

	// the model's parts (ModelListReader) become the project's records, a session of the file in the item editor,
	// the models of the project open in the planner, and faces drawn in the views
	private static void addModels(Context ctx) {
		Frame2 frame = AppRegistry.getFrame();
		java.util.List<SceneNode2> parts = frame == null ? null
				: new ModelListReader(ctx.getRegistry()).read(ctx.getFile().getPath(), frame);
		if (parts == null)
			return;
		AppSession records = frame.getItemEditor().createSession(ctx.getFile().getName(), null, 0L, null);
		Project3 project = AppEnvironment.getCurrent().getProject();
		for (SceneNode2 part : parts) {
			records.addItem(part.getBody());
			if (project != null)
				project.addModel(part.getBody());
			AppRegistry.getInstance().addItem(part.getBody());
		}
	}
}
