package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JSplitPane;
import javax.swing.JToggleButton;

/** The tool bar's view toggle: selected, the viewer window shows its docks only (3D), else the site map beside them. */
class ViewToggleListener extends ComponentActionListener implements ItemListener {

	private final MainToolBar owner;
	private final JSplitPane splitPane;
	private final JToggleButton toggle;
	private final Messages tooltip;
	private final Messages label;

	ViewToggleListener(MainToolBar owner, JSplitPane splitPane, String name, JToggleButton toggle, Messages tooltip,
			Messages label) {
		super(splitPane, name, toggle);
		this.owner = owner;
		this.splitPane = splitPane;
		this.toggle = toggle;
		this.tooltip = tooltip;
		this.label = label;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		owner.getApp().setViewMode(toggle.isSelected());
		if (splitPane != null)
			splitPane.revalidate();
		if (label != null && tooltip != null && tooltip != Messages.EMPTY)
			toggle.setToolTipText(label.toString());
	}
}
