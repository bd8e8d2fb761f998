package geometry;

import java.awt.Color;

// another name of geom.Color3f2
public class Rgb extends geom.Color3f2 {

	public Rgb(float r, float g, float b) {
		super(r, g, b);
	}

	public Rgb(Color color) {
		super(color);
	}
}
