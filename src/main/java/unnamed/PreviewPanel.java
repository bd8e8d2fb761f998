package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

	public PreviewPanel(MainFrame5 frame, Object selection) {
		this.frame = frame;
		this.selection = selection;
		setBackground(Color.LIGHT_GRAY);
	}

	/** The lines of the report at its time. */
	public List<String> getLines() {
		Project3 project = frame.getController();
		Date time = calendar.getTime();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		List<String> lines = new ArrayList<>();
		lines.add("Schedule report, " + format.format(time));
		lines.add("");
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
		int height = 2 * PAGE_MARGIN + 2 * TEXT_MARGIN + getLines().size() * LINE_HEIGHT;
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
