package unnamed;

import java.awt.Cursor;

import javax.swing.JProgressBar;

/** A progress display: the bar that shows how far a task has come. */
public class AppState {

	private final JProgressBar progressBar = new JProgressBar();

	public JProgressBar getProgressBar() {
		return progressBar;
	}

	public void setCursor(Cursor cursor) {
		progressBar.setCursor(cursor);
	}
}
