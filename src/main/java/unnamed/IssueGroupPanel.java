package unnamed;

import java.awt.BorderLayout;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;

// One category of a report: a titled box listing the issues' files and lines.
public class IssueGroupPanel extends JPanel {

	private final JTextArea text = new JTextArea();

	public IssueGroupPanel(IssueType category) {
		super(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder(category.name()));
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		add(text, BorderLayout.CENTER);
	}

	public void setText(String s) {
		text.setText(s);
	}

	public static String formatCount(int count) {
		return count + (count == 1 ? " issue\n" : " issues\n");
	}

	public static String formatPath(String path) {
		return path + ": ";
	}

	/** The line numbers, comma-separated, ending the path's line. */
	public static String formatLines(List<Integer> lines) {
		return (lines.size() == 1 ? "line " : "lines ")
				+ lines.stream().map(String::valueOf).collect(Collectors.joining(", ")) + "\n";
	}
}
