package unnamed;

import java.util.List;

import geom.Vector3;

/** The plane fits as the panels name them (see {@link PlaneFitter}). */
public class PlaneFit extends PlaneFitter {

	/** {@link PlaneFitter#fitNormal}. */
	public static Vector3 normal(List<? extends org.jogamp.vecmath.Tuple3f> points) {
		return fitNormal(points);
	}
}
