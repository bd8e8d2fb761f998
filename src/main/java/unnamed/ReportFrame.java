/*
 * Builds a Swing window that reports a controller's issues. It has a header with a message and a
 * clickable file label, a scrolling column with one group panel per issue category, and a button
 * that hides the window. The constructor does all the layout, taking its labels and layout
 * constraints from the strings table that the static initializer fills. Issues flow from the
 * controller's IssueIndex through addIssues, which drops ignored ones, into addIssueGroup, which
 * renders each category's text. Callers then use show to raise the window, or get to reach the
 * JFrame.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.util.Strings;

public class ReportFrame implements Supplier<JFrame> {

	private JLabel messageLabel;
	final JFrame frame;
	private JPanel contentPanel;
	private JLabel fileLabel;
	/**
	 * Holds 19 entries filled once by the static initializer and read by fixed index, so each
	 * index depends on the order of decoding.
	 */
	private static final String[] strings;

	public ReportFrame(Component parentFrame, Controller controller) {
		frame = new JFrame(strings[1] + controller.getName() + strings[18]);
		contentPanel = new JPanel();
		frame.setContentPane(contentPanel);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new MigLayout("", strings[15], strings[12]));

		// Compute dimensions
		final Dimension scrn = Toolkit.getDefaultToolkit().getScreenSize();
		final JPanel labelPanel = new JPanel();
		labelPanel.setLayout(new MigLayout("", strings[13], strings[10]));
		boolean _debugging = MainController.isDebugMode();
		contentPanel.add(labelPanel, strings[6]);

		messageLabel = new JLabel(strings[14]);
		labelPanel.add(messageLabel, strings[3]);
		Path p = controller.getPath().getFileName();
		fileLabel = new JLabel(new StringBuilder(strings[17]).append(p).append(strings[2]).append(strings[11]).toString());
		fileLabel.setToolTipText(controller.getPath().toString());
		labelPanel.add(fileLabel, strings[5]);
		fileLabel.addMouseListener(new PathClickListener(this, controller));

		// Create scroll
		final JPanel issuePane = new JPanel();
		final JScrollPane issueScroll = new JScrollPane(issuePane);
		issueScroll.setViewportBorder(new LineBorder(new Color(0, 0, 0)));
		issueScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		final JScrollBar vscroll = issueScroll.getVerticalScrollBar();
		// Multiplies the scroll step by ten so the wheel moves through the group panels faster.
		vscroll.setUnitIncrement(vscroll.getUnitIncrement() * 10);
		issuePane.setLayout(new BoxLayout(issuePane, BoxLayout.Y_AXIS));

		setMessage(new StringBuilder(strings[8]).append(controller.getName()).toString());
		// Groups are added before the glue below, so the glue stays last and pushes them to the
		// top of the column.
		addIssues(controller.getIssueIndex(), issuePane);

		issuePane.add(Box.createVerticalGlue());
		contentPanel.add(issueScroll, strings[16]);
		JLabel label = new JLabel(strings[7]);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		issueScroll.setColumnHeaderView(label);
		// Create the button that hides the frame
		JPanel buttonPanel = new JPanel();
		contentPanel.add(buttonPanel, strings[4]);
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

		buttonPanel.add(Box.createHorizontalGlue());
		final JButton btnOk = new JButton(Messages.getString(strings[0], new Object[0]));
		btnOk.addActionListener(e -> {
			frame.setVisible(false);
		});
		buttonPanel.add(btnOk);

		// The window is placed using the packed size, and then setSize overrides that with a third
		// of the screen width and two thirds of its height; a 1920 by 1080 screen gives 640 by
		// 720.
		frame.pack();
		frame.setLocationRelativeTo(parentFrame);
		frame.setSize(new Dimension(scrn.width / 3, 2 * scrn.height / 3));
		if (Marker.getCurrent() != null) {
			MainController.setDebugMode(!_debugging);
		}
	}

	public void show() {
		frame.setVisible(true);
		frame.toFront();
		frame.repaint();
		frame.requestFocus();
	}

	/**
	 * Takes each IssueType in declaration order. A null index logs an error and stops on the first
	 * pass, leaving the panel empty.
	 */
	private void addIssues(IssueIndex index, final JPanel panel) {
		for (IssueType category : IssueType.values()) {
			if (index == null) {
				Log.logger.error(strings[9]);
				break;
			}

			List<Issue> issues = index.getIssues(category);

			List<Issue> issueList = new ArrayList<>();
			int items = 0;
			for (final Issue issue : issues) {
				if (!issue.isIgnored()) {
					items++;
					issueList.add(issue);
				}
			}
			// A category with no issues, or only ignored ones, gets no panel.
			if (items != 0) {
				addIssueGroup(panel, category, items, issueList);
			}
		}
	}

	private void addIssueGroup(final JPanel panel, final IssueType category, final int issueCount, List<Issue> issueList) {

		IssueGroupPanel groupPanel = new IssueGroupPanel(category);

		StringBuilder builder = new StringBuilder();
		List<Integer> lineCollector = new ArrayList<>();

		// build text, grouping consecutive lines by path
		builder.append(IssueGroupPanel.formatCount(issueCount));
		String path = "";
		for (final Issue issue : issueList) {
			// A change of name closes the previous run: its name and lines are appended and the
			// collector is reset before the current line is added.
			if (!Strings.isEmpty(path) && !path.equals(issue.getName())) {
				if (Strings.isNotEmpty(path)) {
					builder.append(IssueGroupPanel.formatPath(path));
					builder.append(IssueGroupPanel.formatLines(lineCollector));
				}
				lineCollector.clear();
			}
			lineCollector.add(issue.getLine());
			path = issue.getName();
		}
		// Flushes the last run, which the loop never closes. The only caller passes a nonempty
		// list, so path holds a name here.
		builder.append(IssueGroupPanel.formatPath(path));
		builder.append(IssueGroupPanel.formatLines(lineCollector));
		groupPanel.setText(builder.toString());
		panel.add(groupPanel);
	}

	public void setMessage(String message) {
		setMessages(new String[] { message });
	}

	public String getMessage() {
		return messageLabel.getText();
	}

	/**
	 * Puts a newline after every message, including the last. An empty array leaves the label
	 * empty.
	 */
	public void setMessages(String[] messages) {
		StringBuilder builder = new StringBuilder("");
		for (String msg : messages) {
			builder.append(msg + "\n");
		}
		messageLabel.setText(builder.toString());
		messageLabel.repaint();
	}

	@Override
	public JFrame get() {
		return frame;
	}

	static {
		// Fills the strings table from two literals before any instance exists. Each literal is a
		// run of segments, and each segment after the first takes its length from the char just
		// before it.
		String[] decoded = new String[19];
		int count = 0;
		String encoded = "YvB\026\006n\003rs^E\021+\007uhYE\002 \023:hH\021\026<\031:nBE\025'\022m\010H\177]\012\021:W2\004&5X[\010y\177A\011C~W*\016y\177A\011C~W(6J\027\0149\017\010y\177A\011C\177W*\016y\177A\011C~W*6J\027\0149\017\022Si^\020\006=Wxc\015\006\002:\022}u_\034\020Si^\020\006=W|uX\013\007n\036t:";
		int length = "YvB\026\006n\003rs^E\021+\007uhYE\002 \023:hH\021\026<\031:nBE\025'\022m\010H\177]\012\021:W2\004&5X[\010y\177A\011C~W*\016y\177A\011C~W(6J\027\0149\017\010y\177A\011C\177W*\016y\177A\011C~W*6J\027\0149\017\022Si^\020\006=Wxc\015\006\002:\022}u_\034\020Si^\020\006=W|uX\013\007n\036t:"
				.length();
		char segmentLength = '$';
		// Starting at -1 lets offset++ skip each length char. With a first length of 36, chars 0
		// to 35 form the first segment, char 36 holds the next length, and the next segment starts
		// at 37.
		int offset = -1;
		int key = 115;
		boolean secondPart = false;

		// each part holds length-prefixed segments, decoded with the part key and a rotating mask
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
			int index = 0;
			do {
				char c3;
				// Each char is XORed with the part's key combined with a mask that repeats every
				// seven positions within the segment.
				switch (index % 7) {
				case 0:
					c3 = 'i';
					break;
				case 1:
					c3 = 'i';
					break;
				case 2:
					c3 = '^';
					break;
				case 3:
					c3 = 22;
					break;
				case 4:
					c3 = 16;
					break;
				case 5:
					c3 = '=';
					break;
				default:
					c3 = 4;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ c3));
				index++;
			} while (index < chars.length);

			decoded[count++] = new String(chars).intern();
			if ((offset += segmentLength) < length) {
				segmentLength = encoded.charAt(offset);
				continue;
			}
			// Once the first literal is used up, the second is loaded with its own key and first
			// length, and secondPart ends the loop when it runs out.
			if (secondPart) {
				break;
			}
			encoded = "Ye_R\0271\005nf\032\032\025*@cb\032\033\007*\025h-S\034\020<\0307-T\035T0\023~x_\001T8\022h-V\033\007-\005i\002VP\0071\"R\006\0315^\012VPa\025\0066\027PVg\010VjH\035\003\004;P\013Ne_\021\0370\016j#\024\\\006VjH\035\003\004\015nhV\036Ti@<!]\000\033.\0111eN\037\030g\\x3\001$";
			length = "Ye_R\0271\005nf\032\032\025*@cb\032\033\007*\025h-S\034\020<\0307-T\035T0\023~x_\001T8\022h-V\033\007-\005i\002VP\0071\"R\006\0315^\012VPa\025\0066\027PVg\010VjH\035\003\004;P\013Ne_\021\0370\016j#\024\\\006VjH\035\003\004\015nhV\036Ti@<!]\000\033.\0111eN\037\030g\\x3\001$"
					.length();
			segmentLength = '2';
			offset = -1;
			key = 100;
			secondPart = true;
		}
		strings = decoded;
	}
}
