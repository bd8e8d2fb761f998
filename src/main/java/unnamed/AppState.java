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

	/** Shows the message before the bar. */
	public void setLabel(String text) {
		label.setText(text);
	}

	public void setIndeterminate(boolean indeterminate) {
		progressBar.setIndeterminate(indeterminate);
	}

	/** Shows the wait cursor over the display while a task runs. */
	public void setBusy(boolean busy) {
		setCursor(Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
	}

	/** Shows the progress in percent; a negative value shows the bar as indeterminate. */
	public void setProgress(Float percent) {
		progressBar.setIndeterminate(percent < 0);
		if (percent >= 0)
			setValue(percent);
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

	// ---- progress of a task as the fits and tools run it; every helper takes a null display (no display shown)

	private boolean finished;

	/** Names the task on the display. */
	public static void setTitle(AppState state, String title) {
		if (state != null)
			state.setLabel(title);
	}

	/** Shows the message on this display. */
	/** Shows the progress as waiting (no known end) or not. */
	public void setWaiting(boolean waiting) {
		setIndeterminate(waiting);
	}

	public void setMessage(String message) {
		setLabel(message);
	}

	/** Shows the message on the display. */
	public static void setMessage(AppState state, String message) {
		if (state != null)
			state.setLabel(message);
	}

	/** Shows how far the task has come, in percent. */
	public static void update(AppState state, int percent) {
		if (state != null)
			state.setValue(percent);
	}

	/** Whether the user cancelled the task. */
	public static boolean isCancelled(AppState state) {
		return state != null && state.cancelled;
	}

	/** The task ended: the display shows it done and takes no more cancels. */
	public static void done(AppState state) {
		if (state != null) {
			state.finished = true;
			state.setIndeterminate(false);
			state.setValue(100f);
			state.setCancelable(false);
		}
	}

	/** The same as {@link #done}. */
	public static void close(AppState state) {
		done(state);
	}

	/** The same as {@link #done}. */
	public static void release(AppState state) {
		done(state);
	}

	public boolean isFinished() {
		return finished;
	}

	/** Whether the cancel button may be pressed. */
	public void setCancelable(boolean cancelable) {
		cancelButton.setEnabled(cancelable);
	}
}
