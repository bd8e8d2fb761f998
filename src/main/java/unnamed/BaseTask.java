package unnamed;

import java.awt.Component;
import java.io.File;

/**
 * An import of one file: reads it with a loader and builds the sessions of what it holds. Keeps the
 * file's context, the monitor the loader reports to, and the counts of warnings and errors it left.
 */
public abstract class BaseTask {

	/** Where the import asks its questions: the window it shows over and the frame it belongs to. */
	public static class Input {
		private final Component component;
		private Frame2 owner;

		public Input(Component component) {
			this.component = component;
		}

		public Component getComponent() {
			return component;
		}

		public Frame2 getOwner() {
			return owner;
		}

		public void setOwner(Frame2 owner) {
			this.owner = owner;
		}
	}

	private final Context context;
	protected Progress2 monitor;
	protected Input input;
	protected int warnings, errors;
	/** Whether the file's root node is marked as a root of the project. */
	protected boolean rootFlag;

	protected BaseTask(Context context) {
		this.context = context;
	}

	/** Imports the file; the session of what it holds, null when it could not be read. */
	public abstract AppSession execute();

	/** Whether a node's matrix is put after its parent's. */
	public boolean mergesParentTransform() {
		return false;
	}

	public Context getContext() {
		return context;
	}

	public ImportReport getReport() {
		return context.getReport();
	}

	public File getFile() {
		return context.getFile();
	}

	public int getWarnings() {
		return warnings;
	}

	public int getErrors() {
		return errors;
	}

	/** Takes the monitor, the window and the options of the context. */
	protected void prepare(Context ctx) {
		monitor = ctx.getMonitor();
		DialogRegistry registry = ctx.getRegistry();
		input = new Input(registry == null ? null : registry.getFrame());
		rootFlag = ctx.isSelected();
	}

	/** Notes that the file was read and its contents go in now. */
	protected void beginImport() {
		getReport().info("Importing " + getFile().getName() + ": " + warnings + " warnings, " + errors + " errors");
		if (monitor != null) {
			monitor.reportStatus(getFile().getName());
		}
	}
}
