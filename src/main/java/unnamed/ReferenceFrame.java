package unnamed;

import geom.Matrix4;

/** A frame points are shown in (a location's): its matrix to the scene, or with inverse from the scene to it. */
public interface ReferenceFrame {

	Matrix4 getMatrix(boolean inverse);
}
