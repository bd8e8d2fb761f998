package geom;

import org.jogamp.vecmath.Tuple4i;

// four integer bounds (x, y, z, w)
public class IntRect extends Tuple4i {

	public IntRect(int x, int y, int z, int w) {
		super(x, y, z, w);
	}
}
