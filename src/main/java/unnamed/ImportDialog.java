package unnamed;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Filter window of an import list: the typed text filters the host's entries as it is edited. As the
 * snapshot list ({@link EntryCache}), it shows the entries with their counts by state, and applies,
 * ignores, deletes or reverts the selected ones, or applies all; its note and options go to its log.
 */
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

	// ---- the snapshot list

	/** The snapshot list as the dialog's host: the filter goes to the names, the counts are shown again on focus. */
	private static final class SnapshotList implements Host {
		ImportDialog dialog;

		@Override
		public void applyFilter(String text) {
			EntryCache.getInstance().applyFilter("", text, false);
			dialog.refresh();
		}

		@Override
		public void onActivated() {
			dialog.refresh();
		}

		@Override
		public void onDeactivated() {
		}
	}

	private final JLabel counts = new JLabel();
	private final JCheckBox onlyDeleted = new JCheckBox("Only deleted");
	private final JCheckBox inactive = new JCheckBox("Show ignored");
	private final JTextField note = new JTextField(30);

	/** The snapshot list of the environment's shared folders (the bundle: the environment's settings). */
	ImportDialog(AppContext3 context, ResourceBundle bundle) {
		this(context == null ? null : context.getFrame(), new SnapshotList());
		((SnapshotList) host).dialog = this;
		setTitle("Snapshots");
		EntryCache cache = EntryCache.getInstance();
		getContentPane().add(new JScrollPane(cache.table), BorderLayout.CENTER);
		JPanel options = new JPanel();
		options.add(onlyDeleted);
		options.add(inactive);
		options.add(new JLabel("Note"));
		options.add(note);
		onlyDeleted.addActionListener(e -> reload());
		inactive.addActionListener(e -> reload());
		JPanel buttons = new JPanel();
		buttons.add(button("Apply", () -> selected(entry -> cache.handleAction(entry, EntryCache.OPTION_ONE))));
		buttons.add(button("Ignore", () -> selected(entry -> cache.handleAction(entry, EntryCache.OPTION_THREE))));
		buttons.add(button("Delete", () -> selected(entry -> {
			cache.deleteFile(entry);
			cache.applyStatus(entry, DisplayState.DELETED);
		})));
		buttons.add(button("Revert", () -> selected(cache::revertEntry)));
		buttons.add(button("Apply all", () -> cache.refreshAll(true)));
		buttons.add(button("Refresh", () -> cache.refreshAll(false)));
		buttons.add(button("Write log", cache::exportReport));
		buttons.add(button("Publish", () -> publish(context)));
		JPanel south = new JPanel(new BorderLayout());
		south.add(counts, BorderLayout.NORTH);
		south.add(options, BorderLayout.CENTER);
		south.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(south, BorderLayout.SOUTH);
		pack();
	}

	// publishes a version of the active session (the validation dialog), then shows the list again
	private void publish(AppContext3 context) {
		AppSession session = AppRegistry.getSession();
		if (context == null || session == null)
			return;
		new ValidationDialog(context.getFrame(), context.getPreferences(), context, session).showAndGetResult();
		reload();
	}

	private static JButton button(String text, Runnable action) {
		JButton button = new JButton(text);
		button.addActionListener(e -> action.run());
		return button;
	}

	private void selected(java.util.function.Consumer<CacheEntry> action) {
		EntryCache cache = EntryCache.getInstance();
		int[] rows = cache.table.getSelectedRows();
		java.util.List<CacheEntry> entries = new java.util.ArrayList<>();
		for (int row : rows)
			entries.add(cache.getEntryAtRow(row));
		entries.forEach(action);
		reload();
	}

	/** Shows the counts of the entries by state again. */
	void refresh() {
		int[] byState = EntryCache.getInstance().countByStatus(false);
		StringBuilder text = new StringBuilder();
		for (DisplayState state : DisplayState.values())
			if (byState[state.getIndex()] > 0)
				text.append(state).append(": ").append(byState[state.getIndex()]).append("  ");
		counts.setText(text.toString());
	}

	/** Shows the entries again (their rows filtered anew) and their counts. */
	void reload() {
		EntryCache cache = EntryCache.getInstance();
		cache.applyFilter("", filterField.getText(), false);
		cache.updateRowVisibility();
		refresh();
	}

	/** Whether only the deleted entries are shown. */
	boolean isOnlyDeleted() {
		return onlyDeleted.isSelected();
	}

	/** Whether the ignored entries are shown too. */
	boolean isInactiveFilter() {
		return inactive.isSelected();
	}

	/** The note written to the log. */
	String getNote() {
		return note.getText();
	}

	/** Shows the list over the frame. */
	void open(JFrame frame) {
		reload();
		setLocationRelativeTo(frame);
		setVisible(true);
	}
}
