package unnamed;

import java.awt.event.InputEvent;
import java.util.List;

import app.input.KeyBinding;
import app.input.ModifierSet;

/** The tilt of the mouse navigation: its mouse bindings. */
public final class Tilt {

	private static final List<KeyBinding> bindings = List.of(
			new KeyBinding("tilt", new Messages("Tilt"),
					new ModifierSet(InputEvent.BUTTON1_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK)));

	private Tilt() {
	}

	public static List<KeyBinding> getKeyBindings() {
		return bindings;
	}

	public static Messages getTitle() {
		return new Messages("Tilt");
	}
}
