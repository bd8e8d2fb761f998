package unnamed;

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
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * The preview of the planner's report: a page listing the activities (of the selected business, or
 * all) with their periods and state at the report's time, the totals by state and the conflicts.
 * The report's time follows the planner's clock.
 */
public class PreviewPanel extends ClockPanel {

	private static final int PAGE_MARGIN = 20;
	private static final int TEXT_MARGIN = 40;
	private static final int LINE_HEIGHT = 18;

	private final MainFrame5 frame;
	private final Object selection;
	// the timeline of the scenes' tracks under the report: what is picked, its period and its first time
	private final TreeSettings settings = new TreeSettings();
	private final RecurringRule rule = new RecurringRule(null, Frequency.DAILY);
	private final Calendar timelineStart = Calendar.getInstance();
	private c.u mouse;

	public PreviewPanel(MainFrame5 frame, Object selection) {
		this.frame = frame;
		this.selection = selection;
		setBackground(Color.LIGHT_GRAY);
		MouseAdapter mouseHandler = new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				mouse = new c.u();
				mouse.set(e.getX(), e.getY());
			}

			@Override
			public void mousePressed(MouseEvent e) {
				mouseMoved(e);
				TreeEntry row = rowAt(e.getY());
				if (row instanceof TimelineNode node) {
					select(frame, node);
				}
				if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
					Selectable2 menu = row != null ? row
							: Selectable2.of(MenuItemFactory2.createItem("New scene", "", true, false,
									() -> Folder.newScene(frame)));
					new ContextMenu(menu).createPopupMenu(PreviewPanel.this, e.getX(), e.getY());
				}
			}
		};
		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);
	}

	/** What the timeline shows picked. */
	public TreeSettings getSettings() {
		return settings;
	}

	/** The period a field of the timeline shows. */
	public RecurringRule getRule() {
		return rule;
	}

	/** Makes the timeline start the given periods (of the frequency) from the time; shows that period. */
	public void scrollTo(Calendar time, Frequency frequency, int delta) {
		rule.frequency = frequency;
		timelineStart.setTimeInMillis(time.getTimeInMillis());
		timelineStart.add(frequency == Frequency.MINUTELY ? Calendar.MINUTE
				: frequency == Frequency.HOURLY ? Calendar.HOUR_OF_DAY
						: frequency == Frequency.DAILY ? Calendar.DAY_OF_MONTH : Calendar.MONTH, delta);
		repaint();
	}

	/** Shows the track picked. */
	public void select(MainFrame5 frame, TimelineNode node) {
		settings.selectedPeriod = node;
		settings.selectedAccount = node;
		repaint();
	}

	/** The scenes the timeline shows: the one the panel was made for, else the project's. */
	public List<Folder> getScenes() {
		if (selection instanceof Folder folder) {
			return List.of(folder);
		}
		Project3 project = frame.getController();
		return project != null ? project.getFolders() : List.of();
	}

	/** The rows of the timeline: each scene, then its tracks. */
	public List<TreeEntry> getRows() {
		List<TreeEntry> rows = new ArrayList<>();
		for (Folder scene : getScenes()) {
			rows.add(scene);
			rows.addAll(scene.getChildren());
		}
		return rows;
	}

	/** The height of the report's page with its margins, for the count of its lines. */
	private static int reportHeight(int lineCount) {
		return 2 * PAGE_MARGIN + 2 * TEXT_MARGIN + lineCount * LINE_HEIGHT;
	}

	/** Where the timeline starts: under the report of the count of lines. */
	private static int timelineTop(int lineCount) {
		return reportHeight(lineCount) + PreviewLayout.offset;
	}

	/** The row of the timeline at the height; null when none. */
	public TreeEntry rowAt(int y) {
		for (TreeEntry row : getRows()) {
			if (y >= row.getTop() && y < row.getTop() + row.getMetrics().rowHeight) {
				return row;
			}
		}
		return null;
	}

	/** The height of the report and the timeline under it. */
	public int getContentHeight() {
		int height = timelineTop(getLines().size());
		for (TreeEntry row : getRows()) {
			height += row.getMetrics().rowHeight;
		}
		return height + PAGE_MARGIN;
	}

	/** Places the timeline's rows under the report and draws their labels and bars. */
	private void paintTimeline(Graphics2D g, int lineCount) {
		int y = timelineTop(lineCount);
		for (TreeEntry row : getRows()) {
			row.setRowY(y);
			row.drawRow(true, mouse, g, timelineStart, rule, settings, getWidth());
			row.drawEntry(true, mouse, g, timelineStart, rule, settings, getWidth());
			y += row.getMetrics().rowHeight;
		}
	}

	/** The lines of the report at its time. */
	public List<String> getLines() {
		Project3 project = frame.getController();
		Date time = calendar.getTime();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		List<String> lines = new ArrayList<>();
		lines.add("Schedule report, " + format.format(time));
		lines.add("");
		if (project == null) {
			return lines;
		}
		Map<Activity.Status, Integer> totals = new EnumMap<>(Activity.Status.class);
		for (EntryRecord record : project.getRecords(ItemKind.ACTIVITY)) {
			if (selection instanceof EntryRecord && record.getOwner() != selection) {
				continue;
			}
			Activity activity = (Activity) record;
			Activity.Status status = activity.getStatus(time);
			totals.merge(status, 1, Integer::sum);
			lines.add(activity.getName() + (activity.getOwner() == null ? "" : " (" + activity.getOwner().getName() + ")")
					+ ": " + (activity.getStart() == null ? "-" : format.format(activity.getStart())) + " - "
					+ (activity.getEnd() == null ? "-" : format.format(activity.getEnd())) + ", "
					+ status.name().toLowerCase());
		}
		lines.add("");
		for (Activity.Status status : Activity.Status.values()) {
			lines.add(status.name().toLowerCase() + ": " + totals.getOrDefault(status, 0));
		}
		lines.add("conflicts: " + project.getConflicts().size());
		return lines;
	}

	/** The height the page needs; also made the panel's preferred height. */
	public int computeHeight() {
		int height = getContentHeight();
		setPreferredSize(new Dimension(getWidth(), height));
		return height;
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		Graphics2D g = (Graphics2D) graphics;
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		List<String> lines = getLines();
		int pageHeight = 2 * TEXT_MARGIN + lines.size() * LINE_HEIGHT;
		g.setColor(Color.WHITE);
		g.fillRect(PAGE_MARGIN, PAGE_MARGIN, getWidth() - 2 * PAGE_MARGIN, pageHeight);
		g.setColor(Color.GRAY);
		g.drawRect(PAGE_MARGIN, PAGE_MARGIN, getWidth() - 2 * PAGE_MARGIN, pageHeight);
		g.setColor(Color.BLACK);
		for (int i = 0; i < lines.size(); i++) {
			g.setFont(getFont().deriveFont(i == 0 ? Font.BOLD : Font.PLAIN, i == 0 ? 16f : 12f));
			g.drawString(lines.get(i), PAGE_MARGIN + TEXT_MARGIN, PAGE_MARGIN + TEXT_MARGIN + i * LINE_HEIGHT);
		}
		paintTimeline(g, lines.size());
	}

	@Override
	public void onTimeUpdateDefault(FrameEvent event) {
		Object time = event.get("time");
		SwingUtilities.invokeLater(() -> {
			if (time instanceof Date) {
				calendar.setTime((Date) time);
			}
			repaint();
		});
	}
}
