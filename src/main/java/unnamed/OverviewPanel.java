package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;

import org.jogamp.vecmath.Point2d;

/**
 * The planner's overview: the activities by business as bars over the schedule's time, coloured by
 * their state at the planner's time (the red line). Conflicting activities are edged in red; a
 * double click on one shows the conflicts.
 */
public class OverviewPanel extends ClockPanel {

	/** What the 4D view shows when active (see {@link Project3#apply}). */
	public static boolean filterA = true, filterB = true, filterC = true, filterD = false, filterE = true,
			filterF = true;

	/**
	 * Pixel sizes shared by paintComponent and activityAt, so the rows drawn and the rows hit stay
	 * in step.
	 */
	private static final int LABEL_WIDTH = 220;
	private static final int HEADER_HEIGHT = 30;
	private static final int ROW_HEIGHT = 22;
	private static final int BAR_HEIGHT = 14;
	private static final int MARGIN = 20;

	private final MainFrame5 frame;
	private Point2d mouse;

	public OverviewPanel(MainFrame5 frame) {
		this.frame = frame;
		setBackground(Color.WHITE);
		// A non-null tip turns tool tips on, so Swing asks getToolTipText as the mouse moves.
		setToolTipText("");
		MouseAdapter mouseHandler = new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				// Kept for drawBar, which is given the last mouse position.
				mouse = new Point2d(e.getX(), e.getY());
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				// Only double clicks show conflicts; one off any bar does nothing.
				if (e.getClickCount() == 2) {
					showConflicts(activityAt(e.getX(), e.getY()));
				}
			}
		};
		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);
	}

	/** The rows: each business followed by its activities, then the activities of no business. */
	List<EntryRecord> getRows() {
		Project3 project = frame.getController();
		List<EntryRecord> rows = new ArrayList<>();
		// Activities are matched to a business by identity; every business scans all activities.
		for (EntryRecord business : project.getRecords(ItemKind.BUSINESS)) {
			rows.add(business);
			for (EntryRecord activity : project.getRecords(ItemKind.ACTIVITY)) {
				if (activity.getOwner() == business) {
					rows.add(activity);
				}
			}
		}
		// An activity whose owner is neither null nor a listed business gets no row.
		for (EntryRecord activity : project.getRecords(ItemKind.ACTIVITY)) {
			if (activity.getOwner() == null) {
				rows.add(activity);
			}
		}
		return rows;
	}

	/** The height the rows need; also made the panel's preferred height. */
	public int computeHeight() {
		// Example: 10 rows give 30 + 10 * 22 + 20 = 270 pixels.
		int height = HEADER_HEIGHT + getRows().size() * ROW_HEIGHT + MARGIN;
		setPreferredSize(new Dimension(getWidth(), height));
		return height;
	}

	private long startMillis() {
		return frame.getController().getStartTime().getTime();
	}

	private long spanMillis() {
		// At least an hour, so a schedule ending at or before its start still divides by a
		// positive span.
		return Math.max(3_600_000L, frame.getController().getEndTime().getTime() - startMillis());
	}

	private int xOf(long millis) {
		// At least 1 pixel, so a very narrow panel still maps times.
		int width = Math.max(1, getWidth() - LABEL_WIDTH - MARGIN);
		// Example: a 600 pixel panel gives 360 pixels of time; over a 10 day span, 5 days after
		// the start is at 220 + 180 = 400.
		return LABEL_WIDTH + (int) ((millis - startMillis()) * width / spanMillis());
	}

	private List<Activity> conflicting() {
		List<Activity> result = new ArrayList<>();
		for (ActivityGroup group : frame.getController().getConflicts()) {
			result.addAll(group.getActivityList());
		}
		return result;
	}

	Activity activityAt(int x, int y) {
		// Division rounds toward zero, so a y just above the header would give row 0; the y check
		// below rules it out.
		int row = (y - HEADER_HEIGHT) / ROW_HEIGHT;
		List<EntryRecord> rows = getRows();
		if (y < HEADER_HEIGHT || row >= rows.size() || !(rows.get(row) instanceof Activity)) {
			return null;
		}
		Activity activity = (Activity) rows.get(row);
		if (activity.getStart() == null || activity.getEnd() == null || x < xOf(activity.getStart().getTime())
				|| x > xOf(activity.getEnd().getTime())) {
			return null;
		}
		return activity;
	}

	/** Shows the conflicts of the activity in the frame's conflict dialog. */
	void showConflicts(Activity activity) {
		if (activity == null) {
			return;
		}
		ArrayList<ActivityGroup> groups = new ArrayList<>();
		for (ActivityGroup group : frame.getController().getConflicts()) {
			// A group counts when its list holds the activity, by the list's equals.
			if (group.getActivityList().contains(activity)) {
				groups.add(group);
			}
		}
		// An activity in no conflict shows no dialog.
		if (!groups.isEmpty()) {
			PropertyBag data = new PropertyBag();
			data.put("conflicts", groups);
			frame.showDetailsDialog(data);
		}
	}

	@Override
	public String getToolTipText(MouseEvent e) {
		Activity activity = activityAt(e.getX(), e.getY());
		if (activity == null) {
			// Null hides the tip away from the bars.
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return activity.getName() + ": " + format.format(activity.getStart()) + " - "
				+ format.format(activity.getEnd()) + " (" + activity.getStatus(calendar.getTime()).name().toLowerCase() + ")";
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		Graphics2D g = (Graphics2D) graphics;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Date now = calendar.getTime();
		SimpleDateFormat dayFormat = new SimpleDateFormat("dd.MM.");
		g.setColor(Color.DARK_GRAY);
		g.drawLine(LABEL_WIDTH, HEADER_HEIGHT - 1, getWidth() - MARGIN, HEADER_HEIGHT - 1);
		long day = 86_400_000L;
		// Grid lines about every tenth of the span, rounded down to whole days, at least one day:
		// a 25 day span gives one every 2 days.
		long step = Math.max(day, spanMillis() / 10 / day * day);
		for (long t = startMillis(); t <= startMillis() + spanMillis(); t += step) {
			int x = xOf(t);
			g.setColor(new Color(230, 230, 230));
			g.drawLine(x, HEADER_HEIGHT, x, getHeight());
			g.setColor(Color.DARK_GRAY);
			g.drawString(dayFormat.format(new Date(t)), x + 2, HEADER_HEIGHT - 10);
		}
		// Collected once a paint, not for each row.
		List<Activity> conflicts = conflicting();
		EntryRecord selected = frame.getController().getSelectedRecord();
		List<EntryRecord> rows = getRows();
		Font plain = getFont();
		for (int i = 0; i < rows.size(); i++) {
			EntryRecord record = rows.get(i);
			int y = HEADER_HEIGHT + i * ROW_HEIGHT;
			boolean isActivity = record instanceof Activity;
			g.setFont(isActivity ? plain : plain.deriveFont(Font.BOLD));
			g.setColor(record == selected ? Color.BLUE : Color.BLACK);
			g.drawString(record.getName(), isActivity ? 16 : 4, y + ROW_HEIGHT - 7);
			// Businesses and activities without both dates get a label but no bar.
			if (!isActivity || record.getStart() == null || record.getEnd() == null) {
				continue;
			}
			Activity activity = (Activity) record;
			int x = xOf(activity.getStart().getTime());
			// At least 2 pixels, so short activities stay visible.
			int width = Math.max(2, xOf(activity.getEnd().getTime()) - x);
			Color fill = CellRenderer2.colorOf(activity.getStatus(now));
			// The red of a conflict wins over the blue of the selection.
			Color edge = conflicts.contains(activity) ? Color.RED : record == selected ? Color.BLUE : fill.darker();
			IconFactory.drawBar(true, mouse, g, new Point2d(x, y + (ROW_HEIGHT - BAR_HEIGHT) / 2.0), width,
					BAR_HEIGHT, BarStyle.FILLED_AND_HEDGE, fill, edge, null, new BasicStroke(2f), null, null);
		}
		// The time line is drawn last, over the bars.
		int cursor = xOf(now.getTime());
		g.setColor(Color.RED);
		g.setStroke(new BasicStroke(2f));
		g.drawLine(cursor, HEADER_HEIGHT - 4, cursor, getHeight());
	}

	@Override
	public void onTimeUpdateDefault(FrameEvent event) {
		// Time updates may come from another thread; the repaint is queued on the Swing event
		// thread.
		SwingUtilities.invokeLater(this::repaint);
	}

	/** Goes to the date: the planner's clock moves there, so the project's time and both panels follow it. */
	@Override
	public void apply(java.util.Date date) {
		// The panel moves first, then the clock, which the other panel follows.
		super.apply(date);
		frame.getClock().setCurrentTime(date);
	}
}
