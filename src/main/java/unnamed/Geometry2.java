package unnamed;

import geom.Vector3f;

/** Fixed directions of the scene. */
public class Geometry2 {

    /** The scene's up direction (y), the second axis of frames built for lying parts. */
    public static Vector3f defaultAxis() {
        return new Vector3f(0f, 1f, 0f);
    }
}
