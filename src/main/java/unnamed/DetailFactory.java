package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/** Detail panels: an object's public fields, each a label and a field that sets its value on Enter. */
public class DetailFactory {

	public static JComponent createComponent(Object object) {
		return createPanel(object);
	}

	public static JPanel createPanel(Object object) {
		JPanel panel = new JPanel(new MigLayout("wrap 2", "[][grow,fill]"));
		if (object == null) {
			return panel;
		}
		for (Field field : object.getClass().getFields()) {
			if (Modifier.isFinal(field.getModifiers())) {
				continue;
			}
			Object target = Modifier.isStatic(field.getModifiers()) ? null : object;
			JTextField text = new JTextField();
			try {
				text.setText(String.valueOf(field.get(target)));
			} catch (IllegalAccessException e) {
				continue;
			}
			text.addActionListener(event -> set(field, target, text.getText()));
			panel.add(new JLabel(field.getName()));
			panel.add(text);
		}
		return panel;
	}

	// sets the field from the text; a text that does not parse leaves the value as it was
	static void set(Field field, Object target, String text) {
		try {
			Class<?> type = field.getType();
			Object value = type == int.class ? Integer.valueOf(text.trim())
					: type == float.class ? Float.valueOf(text.trim())
					: type == double.class ? Double.valueOf(text.trim())
					: type == long.class ? Long.valueOf(text.trim())
					: type == boolean.class ? Boolean.valueOf(text.trim())
					: type == String.class ? text : null;
			if (value != null) {
				field.set(target, value);
			}
		} catch (NumberFormatException | IllegalAccessException e) {
			Log.logger.debug(Log.trace(e));
		}
	}
}
