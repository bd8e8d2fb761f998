/*
 * Combines child shapes so that a point belongs to the result when it belongs to any child.
 * contains and classify scan the children in order and stop at the first child that fully
 * contains. boundDistance takes the smallest child bound. Signed distance, bounds, tessellation,
 * intersects and material throw UnsupportedOperationException.
 */
package unnamed;

import geom.Matrix4;
import geom.Matrix42;
import geom.Point3f;

/** Shape combining multiple other shapes as a union.
 *
 *
 */
public class UnionShape implements Shape {

    private Shape[] children;

    public Shape[] getChildren() {
        return children;
    }

    /**
     * The varargs array is stored as given and returned unchanged by getChildren.
     */
    public UnionShape(Shape... children) {
        this.children = children;
    }

    @Override
    public Containment classify(Bounds2 bounds) {
        // Starts at EXCLUDED and can only go up. Any INCLUDED child returns at once, and EXCLUDED,
        // PARTIALLY, EXCLUDED yields PARTIALLY.
        Containment ret = Containment.EXCLUDED;
        for(Shape child : children) {
            Containment cont = child.classify(bounds);
            if(cont == Containment.INCLUDED) {
                return Containment.INCLUDED;
            } else if(cont == Containment.PARTIALLY) {
                ret = cont;
            }
        }
        return ret;
    }

    @Override
    public boolean contains(double x, double y, double z) {
        // With no children no point is inside.
        for(Shape child : children) {
            if(child.contains(x, y, z)) return true;
        }
        return false;
    }

    @Override
    public double distance(double x, double y, double z) {
        throw new UnsupportedOperationException();
    }

    @Override
    public double boundDistance(double x, double y, double z) {
        // Smallest bound among the children, or positive infinity when there are none. The finally
        // block runs after the return value is fixed and does not change it.
        double ret = Double.POSITIVE_INFINITY;
        for(Shape child : children) {
            double distChild = child.boundDistance(x, y, z);
            if(distChild < ret) {
                ret = distChild;
            }
        }
        try {
            return ret;
        }finally {
            if(Logger2.instance() != null)
                Cache.set(new Logger2[4]);
        }
    }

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
