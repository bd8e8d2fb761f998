package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

/**
 * The filter window of a timeline track (its menu's "filter", see {@link TreeActions#showFilter}): a row
 * for each of the track's conditions, with a check box that takes the row out of the list
 * ({@link CheckBoxPanelActionListener}) or puts it back.
 */
public class ContainerWindow extends JFrame {

	private static final long serialVersionUID = 1L;

	/** The panel holding the rows, one a line. */
	final JPanel rowsPanel = new JPanel(new MigLayout("", "[grow,fill]"));

	public ContainerWindow(String title, MainFrame5 owner, TimelineNode node) {
		super(title);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		JPanel filters = new JPanel(new MigLayout("", "[grow,fill]"));
		AtomicInteger counter = new AtomicInteger();
		for (Entry2 condition : node.getConditions()) {
			JPanel row = new JPanel(new MigLayout("insets 0"));
			row.add(new JLabel(condition.getId()));
			row.add(new JLabel(condition.getText()));
			row.add(new JLabel(FormHelper.formatDuration(condition.getDuration())));
			rowsPanel.add(row, "cell 0 " + counter.getAndIncrement());
			JCheckBox hide = new JCheckBox(condition.getId() + " " + condition.getText());
			hide.addActionListener(new CheckBoxPanelActionListener(this, row, new AtomicInteger(counter.get())));
			filters.add(hide, "wrap");
		}
		JPanel content = new JPanel(new MigLayout("", "[][grow,fill]", "[grow,fill]"));
		content.add(filters);
		content.add(new JScrollPane(rowsPanel));
		setContentPane(content);
		setLocationRelativeTo(owner);
	}

}
