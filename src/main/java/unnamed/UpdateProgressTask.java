package unnamed;

/** Sets the records browser's progress bar to the percentage. */
class UpdateProgressTask implements Runnable {
	final MainFrame3 frame;
	private final int percent;

	UpdateProgressTask(MainFrame3 frame, int percent) {
		this.frame = frame;
		this.percent = percent;
	}

	@Override
	public void run() {
		frame.notifier.getProgressBar().setValue(percent);
	}
}
