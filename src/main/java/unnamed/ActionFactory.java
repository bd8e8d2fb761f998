package unnamed;

import java.awt.event.ActionListener;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;

/** Builds the buttons the docks offer on their titles. */
public final class ActionFactory {

	private ActionFactory() {
	}

	/** Adds a button with the text (translated) and the icon (of the size) running the listener; the button. */
	public static SimpleButtonAction addButton(DefaultDockActionSource source, String text, String icon, int size,
			ActionListener listener) {
		SimpleButtonAction button = new SimpleButtonAction();
		button.setText(Translator.translate(text));
		button.setIcon(IconLoader.loadIcon("", icon, size));
		button.addActionListener(listener);
		source.add(button);
		return button;
	}
}
