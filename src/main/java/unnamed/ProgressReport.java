package unnamed;

// Progress of a detection/propagation run as posted on the event bus: stage, status, level; subclasses word it.
public abstract class ProgressReport {

	// stage and status: the package's Stage and Status enums

	protected Stage stage;
	protected Status status;
	// progress of the stage; shown when above 0
	protected double level;
	// what the run works on
	protected Object source;

	public void setStage(Stage stage) {
		this.stage = stage;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public void setProgress(double level) {
		this.level = level;
	}

	public void setSource(Object source) {
		this.source = source;
	}

	/** The report's text for the status bar. */
	public abstract String describe();

	/** The kind of report (1: propagation, 3: detection). */
	public abstract int getType();
}
