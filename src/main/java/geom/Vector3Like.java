package geom;

// a 3D value readable as a point or as a direction
public interface Vector3Like {

	Vector32 getPoint();

	Vector3 getVector();
}
