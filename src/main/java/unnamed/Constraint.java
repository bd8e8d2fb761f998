package unnamed;

import geom.DoublePoint;
import geom.Vector32;

/** The view a scene is drawn in: where a world point lands on its canvas. */
public interface Constraint {

	/** The canvas position, in pixels, of a point in world coordinates. */
	DoublePoint project(Vector32 point);
}
