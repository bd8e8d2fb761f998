package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The panels of a dock ({@link BaseDockable}): each panel's settings table in a tab of its own (built by
 * {@link TabBuilder}), the tabs folded away when there is only one.
 */
public class PanelManager {

	private final PropertyBag prefs;
	private JPanel panel = new JPanel(new BorderLayout());
	private TabBuilder tabs = new TabBuilder(panel);
	private Component content;

	public PanelManager(PropertyBag prefs) {
		this.prefs = prefs != null ? prefs : new PropertyBag();
	}

	/** What the panels show once laid out; null before {@link #layoutPanels()}. */
	public Component getContent() {
		return content;
	}

	/**
	 * Adds a panel with its settings table: a panel that describes itself ({@link AppContext5}) gets the filtered
	 * table of {@link TabBuilder}, any other the table under the panel's name.
	 */
	public void addPanel(Object source, PropertyBag settings, BaseSettings table) {
		if (content != null) {
			// panels added after the layout start a new set
			clear();
		}
		if (source instanceof AppContext5 context) {
			tabs.createTablePanel(context, prefs, table);
		} else {
			JPanel inner = new JPanel(new BorderLayout());
			inner.add(new JScrollPane(table), BorderLayout.CENTER);
			tabs.addTab(inner, String.valueOf(source), null, null);
		}
	}

	/** Lets the panels go: the next ones start a new set. */
	public void clear() {
		panel = new JPanel(new BorderLayout());
		tabs = new TabBuilder(panel);
		content = null;
	}

	/** Lays the panels out: the tabs, or the only panel without them. */
	public void layoutPanels() {
		tabs.collapseTabs();
		content = panel;
	}

	/** The component showing the panels. */
	public Component getComponent() {
		return panel;
	}
}
