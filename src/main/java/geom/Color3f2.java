package geom;

import java.awt.Color;

import org.jogamp.vecmath.Color3f;

public class Color3f2 extends Color3f {

	public Color3f2() {
	}

	public Color3f2(float r, float g, float b) {
		super(r, g, b);
	}

	public Color3f2(Color color) {
		super(color.getRGBColorComponents(null));
	}
}
