package geom;

public class Coord3f extends Point3f {

	public Coord3f() {
	}

	public Coord3f(float x, float y, float z) {
		super(x, y, z);
	}

	public double doubleX() {
		return x;
	}

	public double doubleY() {
		return y;
	}

	public double doubleZ() {
		return z;
	}
}
