package geom;

import org.jogamp.vecmath.Point2i;

// integer width/height pair, also used as an integer pixel position
public class Size extends Point2i {

	public Size() {
	}

	public Size(int x, int y) {
		super(x, y);
	}
}
