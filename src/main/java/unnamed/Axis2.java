package unnamed;

import java.awt.event.InputEvent;
import java.util.List;

import app.input.KeyBinding;
import app.input.ModifierSet;

/** The rotation axis of the mouse navigation: its mouse bindings and the step it turns by (negative: reversed). */
public final class Axis2 {

	private static final List<KeyBinding> bindings = List.of(
			new KeyBinding("rotate", new Messages("Rotate"), new ModifierSet(InputEvent.BUTTON1_DOWN_MASK)),
			new KeyBinding("pan", new Messages("Pan"), new ModifierSet(InputEvent.BUTTON3_DOWN_MASK)));
	private static int amount;

	private Axis2() {
	}

	public static List<KeyBinding> getKeyBindings() {
		return bindings;
	}

	public static Messages getTitle() {
		return new Messages("Rotation");
	}

	/** The step of a turn; 0 until set, when {@link Defaults#getAmount()} is used. */
	public static int getAmount() {
		return amount;
	}

	public static void setAmount(int value) {
		amount = value;
	}

	/** The step in use: the set one, else the default. */
	public static double current() {
		return amount != 0 ? amount : Defaults.getAmount();
	}
}
