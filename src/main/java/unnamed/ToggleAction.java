package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * A yes/no row of a property sheet: a check box showing, and switching, the item's value under the key
 * ({@link ItemKey#getValue}, {@link ItemKey#setValue}). Also the action of a toolbar toggle button: for an
 * owner that supplies its window (the tag-tree tool, {@link MainController}) it switches whether the window
 * stays on top; for a dock ({@link BaseDockable}) it switches the dock's toggle (OpenCL).
 */
public class ToggleAction extends Action2 implements ActionListener {

	final Object owner;
	final Object key;

	/** The toolbar form: the button's state goes to the owner. */
	public ToggleAction(Object owner, String label) {
		super(label == null ? null : new Messages(label), null);
		this.owner = owner;
		this.key = null;
	}

	/** The property row of the item's option. */
	public ToggleAction(Messages title, Option key, ItemKey item) {
		this(title, key, item, null);
	}

	/** The property row of the item's value under the key, laid out as the layout says (null: the default). */
	public ToggleAction(Messages title, Object key, Object item, LayoutBuilder layout) {
		super(title, layout);
		this.owner = item;
		this.key = key;
	}

	/** The item's value under the row's key: whether the box is checked. */
	public boolean isSelected() {
		return owner instanceof ItemKey item && key instanceof Option option
				&& Boolean.TRUE.equals(item.getValue(option));
	}

	/** Sets the item's value under the row's key; whether the item took it. */
	public boolean setSelected(boolean selected) {
		return owner instanceof ItemKey item && key instanceof Option option
				&& item.setValue(option, selected, true);
	}

	@Override
	public JComponent createComponent() {
		JCheckBox box = new JCheckBox();
		box.setSelected(isSelected());
		box.addActionListener(this);
		return box;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean selected = e.getSource() instanceof AbstractButton button && button.isSelected();
		if (owner instanceof Supplier<?> supplier && supplier.get() instanceof Window window) {
			window.setAlwaysOnTop(selected);
		} else if (owner instanceof BaseDockable dock) {
			dock.setToggle(selected);
		} else if (key != null && !setSelected(selected) && e.getSource() instanceof AbstractButton button) {
			button.setSelected(isSelected());
		}
	}
}
