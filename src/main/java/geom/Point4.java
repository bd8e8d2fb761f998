package geom;

import org.jogamp.vecmath.Point4f;

public class Point4 extends Point4f {

	public Point4() {
	}

	public Point4(float x, float y, float z, float w) {
		super(x, y, z, w);
	}
}
