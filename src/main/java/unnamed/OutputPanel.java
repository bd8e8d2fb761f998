package unnamed;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** The settings dialog's output tab: the metadata statements the program writes, each with its texts. */
public class OutputPanel extends JPanel {

	public OutputPanel(Environment environment) {
		super(new BorderLayout());
		DefaultListModel<String> model = new DefaultListModel<>();
		for (MetaStatement statement : environment.getStatements()) {
			model.addElement(statement.getText(ResolveMode.PRIMARY) + " / " + statement.getText(ResolveMode.SECONDARY));
		}
		add(new JScrollPane(new JList<>(model)), BorderLayout.CENTER);
	}
}
