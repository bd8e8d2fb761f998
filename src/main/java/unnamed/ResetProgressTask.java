package unnamed;

/** Ends the progress shown on the records browser's bar (its queue is through). */
class ResetProgressTask implements Runnable {
	final MainFrame3 frame;

	ResetProgressTask(MainFrame3 frame) {
		this.frame = frame;
	}

	@Override
	public void run() {
		frame.notifier.getProgressBar().setIndeterminate(false);
		frame.notifier.getProgressBar().setValue(0);
	}
}
