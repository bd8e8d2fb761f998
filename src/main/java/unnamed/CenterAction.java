package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

/** The centre button of an assembly's sheet: turns the views to the middle of the group (see {@link LocalizeAction}). */
public class CenterAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final LayerPropertiesPanel owner;

	public CenterAction(LayerPropertiesPanel owner, String label) {
		super(label);
		this.owner = owner;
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
