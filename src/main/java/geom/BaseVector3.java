package geom;

// a direction handed to a frame as its normal (Vector3 is one)
public interface BaseVector3 extends BaseVector {
}
