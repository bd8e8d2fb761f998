package c;

import org.jogamp.vecmath.Tuple3f;

// another name of geom.Vector3
public class E extends geom.Vector3 {

	public E(Tuple3f t) {
		super(t);
	}
}
