package unnamed;

import java.awt.Cursor;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/** A progress display: the message, the bar that shows how far a task has come, and the button that cancels it. */
public class AppState {

	private final JLabel label = new JLabel();

	private final JProgressBar progressBar = new JProgressBar();

	private final JButton cancelButton = new JButton(new EnableFlagAction(this, "Cancel"));

	/** Set by the cancel button. */
	volatile boolean cancelled;

	public JProgressBar getProgressBar() {
		return progressBar;
	}

	public void setCursor(Cursor cursor) {
		progressBar.setCursor(cursor);
	}

	/** The task's message, shown before the bar. */
	public JLabel getLabel() {
		return label;
	}

	/** The bar. */
	public JComponent getEditor() {
		return progressBar;
	}

	/** The cancel button, shown after the bar. */
	public JComponent getTrailingComponent() {
		return cancelButton;
	}
}
