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

	public void update() {
		container.revalidate();
		container.repaint();
	}
}
