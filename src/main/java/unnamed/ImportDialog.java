package unnamed;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JTextField;

/** Filter window of an import list: the typed text filters the host's entries as it is edited. */
@SuppressWarnings("serial")
class ImportDialog extends JDialog {

	/** Whom the dialog works for: told of the typed filter and of the dialog's focus. */
	interface Host {
		void applyFilter(String text);

		void onActivated();

		void onDeactivated();
	}

	final Host host;
	private final JTextField filterField = new JTextField(20);

	ImportDialog(Window owner, Host host) {
		super(owner);
		this.host = host;
		filterField.getDocument().addDocumentListener(new DocumentChangeListener(this));
		addWindowFocusListener(new WindowFocusHandler3(this));
		getContentPane().add(filterField, BorderLayout.NORTH);
		pack();
	}

	/** Filters the host's entries by the text typed. */
	void applySelection() {
		host.applyFilter(filterField.getText());
	}
}
