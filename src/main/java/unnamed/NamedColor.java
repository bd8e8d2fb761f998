package unnamed;

import java.awt.Color;

import geom.Color3f2;

/** The colours the 3D styles name, as AWT colour and as Java3D colour vector. */
public enum NamedColor {
	COLOR_WHITE(Color.WHITE),
	COLOR_RED(Color.RED),
	COLOR_GREEN(Color.GREEN),
	COLOR_BLUE(Color.BLUE),
	COLOR_YELLOW(Color.YELLOW),
	COLOR_LIGHT_GRAY(Color.LIGHT_GRAY),
	COLOR_DARK_GRAY(Color.DARK_GRAY),
	COLOR_BLACK(Color.BLACK);

	private final Color color;

	NamedColor(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	/** A new vector each time: callers may change it. */
	public Color3f2 getVector() {
		return new Color3f2(color);
	}
}
