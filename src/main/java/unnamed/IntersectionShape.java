/*
 * Combines any number of child shapes so that a point belongs to the result only when it belongs
 * to every child. Each query loops over the children array in order and folds their answers.
 * contains and classify stop at the first child that excludes. distance takes the largest child
 * value and boundDistance the smallest. Bounds, tessellation, intersects and material throw
 * UnsupportedOperationException.
 */
package unnamed;

import geom.Matrix4;
import geom.Matrix42;
import geom.Vector32;
import geom.Point3f;

/** A shape which is the intersection of the given shapes.
 *
 */
public class IntersectionShape implements Shape {

    private Shape[] children;

    public Shape[] getChildren() {
        return children;
    }

    /**
     * The varargs array is stored as given, and getChildren hands back that same array.
     */
    public IntersectionShape(Shape... children) {
        this.children = children;
    }

    @Override
    public boolean contains(double x, double y, double z) {
        // With no children the loop does nothing, so every point counts as inside.
        for(Shape child : children) {
            if(!child.contains(x, y, z)) return false;
        }
        return true;
    }

    @Override
    public Containment classify(Bounds2 bounds) {
        // Starts at INCLUDED and can only go down. One EXCLUDED child ends the loop at once, and a
        // PARTIALLY child lowers the result. For example, INCLUDED, PARTIALLY, INCLUDED yields
        // PARTIALLY.
        Containment ret = Containment.INCLUDED;
        for(Shape child : children) {
            Containment cont = child.classify(bounds);
            if(cont == Containment.EXCLUDED) {
                return Containment.EXCLUDED;
            } else if(cont == Containment.PARTIALLY) {
                ret = cont;
            }
        }
        return ret;
    }

    @Override
    public double distance(double x, double y, double z) {
        // inside only when inside every child: the largest signed distance
        double ret = Double.NEGATIVE_INFINITY;
        // With no children the result stays negative infinity.
        for(Shape child : children) {
            ret = Math.max(ret, child.distance(x, y, z));
        }
        return ret;
    }

    @Override
    public double boundDistance(double x, double y, double z) {
        // Returns the smallest bound among the children, or positive infinity when there are no
        // children.
        double ret = Double.POSITIVE_INFINITY;
        for(Shape child : children) {
            double distChild = child.boundDistance(x, y, z);
            if(distChild < ret) {
                ret = distChild;
            }
        }
        return ret;
    }

    public static Vector32 ORIGIN=new Vector32(-518.7475, -0.5936, 82.9675);

    @Override
    public Matrix42 getBounds() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setBounds(Matrix42 bounds) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Matrix42 tessellate(Matrix4 transformationMatrix, PropertyBag propertyBag, boolean hasBBRx, boolean hasBBRy, boolean hasBBRz, boolean optimize) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean intersects(float x, float y, float z, boolean inclusive) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Point3f getMaterial() {
        throw new UnsupportedOperationException();
    }

}
