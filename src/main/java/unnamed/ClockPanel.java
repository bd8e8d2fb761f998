package unnamed;

import java.util.Calendar;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** A planner panel drawn at a time of its own (the overview, the report preview), in a scroll pane. */
public abstract class ClockPanel extends JPanel implements FrameListener {

	protected final Calendar calendar = Calendar.getInstance();
	private JScrollPane scrollPane;

	public Calendar getCalendar() {
		return calendar;
	}

	public void setScrollPane(JScrollPane scrollPane) {
		this.scrollPane = scrollPane;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	/** Moves the panel's time to the date. */
	public void apply(Date date) {
		calendar.setTime(date);
		repaint();
	}
}
