package unnamed;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

/**
 * A text row of a property sheet: a field of the item's value under the key; an editable field gives the
 * item its text as it is committed (Enter, or leaving the field). Buttons of a factory may follow it.
 */
public class TextAction extends Action2 {

	private final Option key;
	private final Option command;
	private final ItemKey item;
	private final RuntimeChecks field;
	private final ButtonFactory buttons;

	public TextAction(Messages title, Option key, Option command, ItemKey item, LayoutBuilder layout,
			RuntimeChecks field, ButtonFactory buttons) {
		super(title, layout);
		this.key = key;
		this.command = command;
		this.item = item;
		this.field = field;
		this.buttons = buttons;
	}

	public TextAction(Messages title, Option key, ItemKey item, RuntimeChecks field, LayoutBuilder layout) {
		this(title, key, null, item, layout, field, null);
	}

	/** The field of the row, showing the item's value. */
	public JTextComponent createField() {
		JTextComponent text = field.createField();
		Object value = item.getValue(key);
		text.setText(value != null ? value.toString() : "");
		if (text.isEditable()) {
			Runnable commit = () -> item.setValue(key, text.getText(), true);
			if (text instanceof javax.swing.JTextField line) {
				line.addActionListener(e -> commit.run());
			}
			text.addFocusListener(new java.awt.event.FocusAdapter() {
				@Override
				public void focusLost(java.awt.event.FocusEvent e) {
					commit.run();
				}
			});
		}
		return text;
	}

	@Override
	public JComponent createComponent() {
		JPanel row = new JPanel(layout != null ? layout.build() : new MigLayout("insets 0", "[][grow,fill][]"));
		row.add(new JLabel(getText()));
		row.add(createField());
		if (buttons != null) {
			javax.swing.AbstractButton button = buttons.createComponent();
			if (command != null && !(button instanceof javax.swing.JButton)) {
				button.setSelected(Boolean.TRUE.equals(item.getValue(command)));
				button.addActionListener(e -> item.setValue(command, button.isSelected(), true));
			}
			row.add(button);
		}
		return row;
	}
}
