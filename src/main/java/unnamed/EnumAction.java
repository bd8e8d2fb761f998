package unnamed;

import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/** A choice row of a property sheet: a combo of the values of an enum, showing and setting the item's value. */
public class EnumAction<E> extends Action2 {

	private final Option key;
	private final ItemKey item;
	private final Supplier<E[]> values;
	private final Function<E, String> names;

	public EnumAction(Messages title, Option key, ItemKey item, Supplier<E[]> values, Function<E, String> names,
			LayoutBuilder layout) {
		super(title, layout);
		this.key = key;
		this.item = item;
		this.values = values;
		this.names = names;
	}

	@Override
	@SuppressWarnings("unchecked")
	public JComponent createComponent() {
		JComboBox<E> combo = new JComboBox<>(values.get());
		combo.setSelectedItem(item.getValue(key));
		combo.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public java.awt.Component getListCellRendererComponent(JList<?> list, Object value, int index,
					boolean selected, boolean focus) {
				return super.getListCellRendererComponent(list, value == null ? "" : names.apply((E) value), index,
						selected, focus);
			}
		});
		combo.addActionListener(e -> item.setValue(key, combo.getSelectedItem(), true));
		JPanel row = new JPanel(layout != null ? layout.build() : new MigLayout("insets 0", "[][grow,fill]"));
		row.add(new JLabel(getText()));
		row.add(combo);
		return row;
	}
}
