package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

/** The centre button of an assembly's sheet: turns the views to the middle of the group (see {@link LocalizeAction}). */
public class CenterAction extends LocalizeAction {

	private static final long serialVersionUID = 1L;

	public CenterAction(LayerPropertiesPanel owner, String label) {
		super(owner, label);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object item = e.getSource() instanceof JComponent button ? button.getClientProperty(ItemKey.class) : null;
		DialogRegistry registry = DialogRegistry.getInstance();
		if (item instanceof Drawable drawable && registry != null) {
			registry.locateInPlan(drawable, drawable.getCenter(), true, Settings2.useHdr);
		}
	}
}
