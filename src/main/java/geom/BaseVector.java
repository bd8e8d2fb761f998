package geom;

// a direction handed to a frame as its axis (Vector3 is one)
public interface BaseVector extends Vector3Like {
}
