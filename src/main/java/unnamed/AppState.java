package unnamed;

import java.awt.BorderLayout;
import java.awt.Cursor;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/** A progress display: the message, the bar that shows how far a task has come, and the button that cancels it. */
public class AppState extends JPanel {

	private final JLabel label = new JLabel();

	private final JProgressBar progressBar = new JProgressBar();

	private final JButton cancelButton = new JButton(new EnableFlagAction(this, "Cancel"));

	/** Set by the cancel button. */
	volatile boolean cancelled;

	/** The progress display created last; null before any. */
	private static volatile AppState current;

	{
		current = this;
	}

	public AppState() {
		this(true);
	}

	/** The display as a panel: the message, the bar and the cancel button in a row; double buffered or not. */
	public AppState(boolean doubleBuffered) {
		super(new BorderLayout(4, 0), doubleBuffered);
		add(label, BorderLayout.WEST);
		add(progressBar, BorderLayout.CENTER);
		add(cancelButton, BorderLayout.EAST);
	}

	/** Shows how far the task has come, in percent. */
	public void setValue(float percent) {
		progressBar.setValue(Math.round(percent));
	}

	/** The progress display created last, or null. */
	public static AppState current() {
		return current;
	}

	/** Shows the message on the current progress display, if there is one. */
	public static void report(String message) {
		AppState state = current;
		if (state != null) {
			javax.swing.SwingUtilities.invokeLater(() -> state.label.setText(message));
		}
	}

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
