package unnamed;

import java.awt.Frame;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

/** The details of a snapshot list's entry: its name, file, revision, owner, dates, states and notes. */
class EntryDetailsDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	EntryDetailsDialog(Frame owner, ResourceBundle bundle, AppContext3 context, CacheEntry entry, boolean modal) {
		super(owner, entry.getDisplayName(), modal);
		getContentPane().setLayout(new MigLayout("wrap 2", "[][grow,fill]"));
		row("Name", entry.getDisplayName());
		row("File", entry.getFilePath());
		row("Revision", entry.getRevision());
		row("Owner", entry.getOwner());
		row("Date", String.valueOf(entry.getDate()));
		row("State", String.valueOf(entry.getDisplayState()));
		row("Validation", entry.getEntryState() == null ? "" : entry.getEntryState().getLabel());
		JTextArea notes = new JTextArea(entry.getNotes(), 4, 30);
		notes.setEditable(false);
		getContentPane().add(new JLabel("Notes"));
		getContentPane().add(new JScrollPane(notes));
		JButton close = new JButton("Close");
		close.addActionListener(e -> dispose());
		getContentPane().add(close, "span, right");
		pack();
		setLocationRelativeTo(owner);
	}

	private void row(String label, String value) {
		getContentPane().add(new JLabel(label));
		getContentPane().add(new JLabel(value == null ? "" : value));
	}

	/** Shows the dialog. */
	void open() {
		setVisible(true);
	}
}
