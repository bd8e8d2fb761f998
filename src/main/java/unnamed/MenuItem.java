package unnamed;

/** A {@link SimpleMenuEntry} under the name the element menus use. */
public class MenuItem extends SimpleMenuEntry {

	public MenuItem(Messages text, String iconName, Runnable action) {
		super(text, iconName, action);
	}

	public MenuItem(Messages text, boolean selected, String iconName, Runnable action) {
		super(text, selected, iconName, action);
	}

	public MenuItem(String text, String iconName, Runnable action) {
		super(new Messages(text), iconName, action);
	}

	/** Whether the entry can be chosen (it is greyed out else). */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public javax.swing.JComponent createComponent() {
		javax.swing.JComponent component = super.createComponent();
		component.setEnabled(component.isEnabled() && enabled);
		return component;
	}
}
