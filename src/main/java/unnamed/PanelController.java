package unnamed;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/** Hosts the notification panels: keeps them in a column, pins or unpins them, and drops closed ones. */
public class PanelController {

	private final JPanel container = new JPanel();
	private final List<PanelView> panels = new ArrayList<>();
	private final List<PanelView> pinned = new ArrayList<>();

	/**
	 * A panel reporting a piece of work, in the column of the running program's controller: its status,
	 * title and progress (none: null).
	 */
	public static PanelView create(String status, String title, Float progress) {
		DialogRegistry registry = DialogRegistry.getInstance();
		PanelController controller = registry == null ? new PanelController() : registry.getPanelController();
		return new ConsolePanel(controller, status, title, progress);
	}

	public PanelController() {
		container.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));
	}

	/** The column the panels are shown in. */
	public JPanel getContainer() {
		return container;
	}

	public void show(PanelView panel) {
		if (panels.contains(panel))
			return;
		panels.add(panel);
		container.add(panel.applyMode(PanelMode.HOVER));
		update();
	}

	/** Shows the panel: {@link #show(PanelView)}. */
	public void add(PanelView panel) {
		show(panel);
	}

	/** Brings the panel into view in the column. */
	public void select(PanelView panel) {
		if (panel instanceof javax.swing.JComponent component && panels.contains(panel))
			component.scrollRectToVisible(component.getBounds());
		update();
	}

	/** The panels shown. */
	public List<PanelView> getPanels() {
		return new ArrayList<>(panels);
	}

	/** Takes the panel away: {@link #removePanel}. */
	public void close(PanelView panel) {
		removePanel(panel);
	}

	public void removePanel(PanelView panel) {
		panels.remove(panel);
		pinned.remove(panel);
		if (panel instanceof Component component)
			container.remove(component);
		update();
	}

	/** The listener of a panel's close button. */
	public ActionListener createButtonListener(PanelView panel) {
		return e -> removePanel(panel);
	}

	/** The listener of a panel's pin button: moves it between the hover card and the list. */
	public ActionListener createToggleListener(PanelView panel) {
		return e -> {
			boolean pin = !pinned.contains(panel);
			if (pin)
				pinned.add(panel);
			else
				pinned.remove(panel);
			panel.applyMode(pin ? PanelMode.LIST : PanelMode.HOVER);
			update();
		};
	}

	public void refreshPanel(Component panel) {
		panel.revalidate();
		panel.repaint();
		update();
	}

	public void onPanelUpdated() {
		update();
	}

	public void onPanelClosed(PanelView panel) {
		removePanel(panel);
	}

	/** Redraws the panel (its contents changed); with refresh, the column too. */
	public void update(PanelView panel, boolean refresh) {
		if (panel instanceof Component component) {
			component.revalidate();
			component.repaint();
		}
		if (refresh)
			update();
	}

	public void update() {
		container.revalidate();
		container.repaint();
	}
}
