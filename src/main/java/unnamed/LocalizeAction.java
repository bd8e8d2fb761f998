package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

/** The locate button of an item's property sheet: turns the views to the item (the one the button was made for). */
public class LocalizeAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final LayerPropertiesPanel owner;

	public LocalizeAction(LayerPropertiesPanel owner, String label) {
		super(label);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object item = e.getSource() instanceof JComponent button ? button.getClientProperty(ItemKey.class) : null;
		DialogRegistry registry = DialogRegistry.getInstance();
		if (item == null || registry == null) {
			return;
		}
		registry.locateInPlan(item, null, true, Settings2.useHdr);
		WalkView3D walkView = registry.getWalkView();
		if (walkView != null) {
			registry.locateInWalkView(item, walkView, null);
		}
	}
}
