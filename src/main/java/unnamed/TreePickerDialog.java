package unnamed;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTreeTable;

/** A window showing a check tree (see {@link CheckTreeModel}) to pick in; what a click does is up to its listener. */
public class TreePickerDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JXTreeTable table;

	public TreePickerDialog(JFrame owner, CheckTreeModel model, String title) {
		super(owner, title);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		table = new JXTreeTable(model);
		table.setRootVisible(false);
		table.expandAll();
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(owner);
	}

	public JXTreeTable getTable() {
		return table;
	}
}
