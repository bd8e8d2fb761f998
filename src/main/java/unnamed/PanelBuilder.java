package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import net.miginfocom.swing.MigLayout;

/**
 * Builds the accordion of a {@link SettingsPanel2}: a header per section (general, network, advanced) that
 * folds the section in or out; a right click offers the same in a menu ({@link OwnerPopupMenu}).
 */
class PanelBuilder {

	/** The menu shown now; null when none. */
	OwnerPopupMenu popupMenu;
	private SettingsPanel2 settingsPanel;
	private AppContext3 appContext;

	static PanelBuilder create() {
		return new PanelBuilder();
	}

	private static final PanelBuilder instance = new PanelBuilder();

	/** The builder the program's notes are shown through. */
	static PanelBuilder getInstance() {
		return instance;
	}

	// the progress dialogs of the tasks running now
	private final java.util.List<ProgressDialog> running = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** Keeps the dialog of a task that starts. */
	void register(ProgressDialog dialog) {
		running.add(dialog);
	}

	/** The task of the dialog ended: the dialog goes. */
	void unregister(ProgressDialog dialog) {
		running.remove(dialog);
		dialog.dispose();
	}

	/** The progress dialogs of the tasks running now. */
	java.util.List<ProgressDialog> getRunning() {
		return running;
	}

	/** Shows the parts, joined, as a note to the user. */
	void show(Object[] parts) {
		StringBuilder text = new StringBuilder();
		for (Object part : parts)
			text.append(part);
		Notifier.current().show(new Messages(text.toString()));
	}

	void setSettingsPanel(SettingsPanel2 settingsPanel) {
		this.settingsPanel = settingsPanel;
	}

	void setAppContext(AppContext3 appContext) {
		this.appContext = appContext;
	}

	JPanel build() {
		String[] labels = { "General", "Network", "Advanced" };
		JComponent[] sections = { settingsPanel.getGeneralPanel(), settingsPanel.getNetworkPanel(),
				settingsPanel.getAdvancedPanel() };
		JPanel accordion = new JPanel(new MigLayout("insets 0, wrap 1", "[grow,fill]"));
		for (int i = 0; i < sections.length; i++) {
			JComponent section = sections[i];
			JToggleButton header = new JToggleButton(Messages.format(labels[i]), section.isVisible());
			header.addActionListener(e -> show(section, header.isSelected()));
			accordion.add(header);
		}
		accordion.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (!e.isPopupTrigger() && e.getButton() != MouseEvent.BUTTON3)
					return;
				popupMenu = new OwnerPopupMenu(PanelBuilder.this);
				for (int i = 0; i < sections.length; i++) {
					JComponent section = sections[i];
					JCheckBoxMenuItem item = new JCheckBoxMenuItem(Messages.format(labels[i]), section.isVisible());
					item.addActionListener(a -> show(section, item.isSelected()));
					popupMenu.add(item);
				}
				popupMenu.show(accordion, e.getX(), e.getY());
			}
		});
		return accordion;
	}

	private void show(JComponent section, boolean visible) {
		section.setVisible(visible);
		settingsPanel.revalidate();
		settingsPanel.repaint();
	}
}
