package unnamed;

import java.util.List;

import geom.Matrix42;
import geom.Vector3f;

/** A line of points kept under a name (e.g. the points of an item's path), in the frame of the matrix (null: its own). */
public interface PathSource {

	List<?> getPoints(String name, Matrix42 matrix);

	/** The direction of the line at the point of the index. */
	Vector3f getPointAt(String name, int index, Matrix42 matrix);
}
