package unnamed;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** Clears the filter panel's hint when the field gets the focus; an emptied field shows all again. */
class TextFocusListener extends FocusAdapter {
	final FilterPanel panel;

	TextFocusListener(FilterPanel panel) {
		this.panel = panel;
	}

	@Override
	public void focusGained(FocusEvent e) {
		if (panel.textField.getText().equals(panel.emptyText)) {
			panel.textField.setText("");
			panel.textField.setForeground(panel.customColor != null ? panel.customColor : Color.BLACK);
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		if (panel.textField.getText().trim().isEmpty()) {
			panel.reset();
		}
	}
}
