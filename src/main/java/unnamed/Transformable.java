package unnamed;

import geom.Matrix4;
import geom.Matrix42;
import geom.Point3f;

/** A node placed by a transform (its shape matrix) that can be read and moved. */
public interface Transformable {
    Matrix42 getShape();

    void setShape(Matrix42 shape);

    boolean setTranslation(float x, float y, float z, boolean set);

    Point3f getTranslation();

    Matrix42 createShape(Matrix4 transform, PropertyBag bag, boolean what, boolean image, boolean shapeFlag, boolean attrsFlag);

    default boolean setTranslation(double x, double y, double z, boolean set) {
        return setTranslation((float) x, (float) y, (float) z, set);
    }
}
