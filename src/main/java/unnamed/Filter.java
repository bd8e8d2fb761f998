package unnamed;

import java.awt.event.InputEvent;
import java.util.List;

import app.input.KeyBinding;
import app.input.ModifierSet;

/** The zoom filter of the mouse navigation: its mouse bindings, its mode, its magnitude (negative: reversed) and its rate. */
public final class Filter {

	private static final List<KeyBinding> bindings = List.of(
			new KeyBinding("zoom", new Messages("Zoom"), new ModifierSet(InputEvent.BUTTON2_DOWN_MASK)));
	private static Mode mode = Mode.SMOOTH;
	private static double magnitude;
	private static double rate;

	private Filter() {
	}

	public static List<KeyBinding> getKeyBindings() {
		return bindings;
	}

	public static Messages getTitle() {
		return new Messages("Zoom");
	}

	public static Mode getMode() {
		return mode;
	}

	public static void setMode(Mode value) {
		mode = value;
	}

	/** The magnitude of a zoom step; 0 until set, when {@link Defaults#getMagnitude()} is used. */
	public static double getMagnitude() {
		return magnitude;
	}

	public static void setMagnitude(double value) {
		magnitude = value;
	}

	public static void setRate(double value) {
		rate = value;
	}

	/** The magnitude in use: the set one, else the default. */
	public static double current() {
		return magnitude != 0 ? magnitude : Defaults.getMagnitude();
	}

	/** The rate in use: the set one, else the default. */
	public static double level() {
		return rate != 0 ? rate : Defaults.getRate();
	}
}
