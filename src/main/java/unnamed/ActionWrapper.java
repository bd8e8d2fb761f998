package unnamed;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A property row whose control is a button of a {@link ButtonFactory}: a toggle or check box showing and
 * switching the item's value under the key, or a push button running the factory's action on the item.
 */
public class ActionWrapper extends BasicAction {

	private final ButtonFactory factory;

	public ActionWrapper(Messages title, Option key, Object item, ButtonFactory factory, LayoutBuilder layout) {
		super(title, key, item, layout);
		this.factory = factory;
	}

	/** The button of the row, wired to the item. */
	public AbstractButton createButton() {
		AbstractButton button = factory.createComponent();
		button.putClientProperty(ItemKey.class, owner);
		if (!(button instanceof JButton)) {
			button.setSelected(isSelected());
			button.addActionListener(this);
		}
		return button;
	}

	@Override
	public JComponent createComponent() {
		JPanel row = new JPanel(layout != null ? layout.build() : new MigLayout("insets 0", "[grow][]"));
		row.add(new JLabel(getText()));
		row.add(createButton());
		return row;
	}
}
