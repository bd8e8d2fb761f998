/*
 * Wraps one shape and answers point, distance and box queries as its inverse, flipping each result
 * of the inner shape. Bounds, tessellation, intersects and material throw
 * UnsupportedOperationException.
 */
package unnamed;

import geom.Matrix4;
import geom.Matrix42;
import geom.Point3f;

/** A shape that handles the inversion of another shape.
 *
 *
 */
public class ComplementShape implements Shape {

    private Shape inner;

    public Shape getInner() {
        return inner;
    }

    public ComplementShape(Shape inner) {
        this.inner = inner;
    }

    @Override
    public boolean contains(double x, double y, double z) {
        // Because the result is negated, a point counts as inside exactly when the inner shape
        // reports it outside.
        return !inner.contains(x, y, z);
    }

    @Override
    public double distance(double x, double y, double z) {
        // Negating the signed distance swaps inside and outside: an inner distance of 2.5
        // (outside) becomes -2.5 (inside the complement).
        return -inner.distance(x, y, z);
    }

    @Override
    public double clampedDistance(double x, double y, double z) {
        // Points inside the complement get 0 instead of a negative value: an inner distance of -3
        // gives 3, and an inner distance of 4 gives -4, which is raised to 0.
        return CollectionUtils.clamp(-inner.distance(x, y, z), 0.0, Double.POSITIVE_INFINITY);
    }

    @Override
    public double boundDistance(double x, double y, double z) {
        // Reuses the clamped distance, so the bound is never below zero.
        return clampedDistance(x, y, z);
    }

    @Override
    public Containment classify(Bounds2 bounds) {
        // A box fully inside the inner shape is fully outside the complement, and the reverse. Any
        // other answer, including PARTIALLY, is returned as PARTIALLY.
        Containment ic = inner.classify(bounds);
        if(ic == Containment.INCLUDED) {
            return Containment.EXCLUDED;
        }
        if(ic == Containment.EXCLUDED) {
            return Containment.INCLUDED;
        }
        return Containment.PARTIALLY;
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
