package unnamed;

import javax.swing.JComboBox;

/** A combo box of units; loadItems() puts other choices in their place. */
public class UnitComboBox extends JComboBox<String> {

	private static final long serialVersionUID = 1L;

	public UnitComboBox() {
		for (LengthUnit unit : LengthUnit.values()) {
			addItem(unit.toString());
		}
	}

	/** Replaces the items with the comma-separated list and selects the first. */
	public void loadItems(String items) {
		removeAllItems();
		for (String item : items.split(",")) {
			addItem(item.trim());
		}
		if (getItemCount() > 0) {
			setSelectedIndex(0);
		}
	}

	public Object getSelectedValue() {
		return getSelectedItem();
	}
}
