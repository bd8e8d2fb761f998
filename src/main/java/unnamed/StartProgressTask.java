package unnamed;

/** Shows the records browser's progress bar as running. */
class StartProgressTask implements Runnable {
	final MainFrame3 frame;

	StartProgressTask(MainFrame3 frame) {
		this.frame = frame;
	}

	@Override
	public void run() {
		frame.notifier.setVisible(true);
		frame.notifier.getProgressBar().setIndeterminate(false);
	}
}
