package unnamed;

import geom.Matrix4;
import geom.Matrix42;
import geom.Point3f;

/**
 * A solid that answers point, box and distance queries. Distances are signed: negative inside,
 * positive outside.
 */
public interface Shape {

	/** True when the point lies in the solid (its surface included). */
	boolean contains(double x, double y, double z);

	/** Whether the box lies inside, outside or across the solid. */
	Containment classify(Bounds2 bounds);

	/** Signed distance from the point to the surface: negative inside, positive outside. */
	double distance(double x, double y, double z);

	/** Distance from the point to the solid: zero inside. */
	default double clampedDistance(double x, double y, double z) {
		return CollectionUtils.clamp(distance(x, y, z), 0.0, Double.POSITIVE_INFINITY);
	}

	/** A lower bound of the distance from the point to the solid (zero inside). */
	default double boundDistance(double x, double y, double z) {
		return clampedDistance(x, y, z);
	}

	/** The solid's box as the transform of the unit cube. */
	default Matrix42 getBounds() {
		throw new UnsupportedOperationException();
	}

	default void setBounds(Matrix42 bounds) {
		throw new UnsupportedOperationException();
	}

	/** The surface as triangles. */
	default Matrix42 tessellate(Matrix4 transformationMatrix, PropertyBag propertyBag, boolean hasBBRx, boolean hasBBRy,
			boolean hasBBRz, boolean optimize) {
		throw new UnsupportedOperationException();
	}

	/** True when the point lies in the solid; on its surface only when inclusive. */
	default boolean intersects(float x, float y, float z, boolean inclusive) {
		return inclusive ? contains(x, y, z) : distance(x, y, z) < 0.0;
	}

	default Point3f getMaterial() {
		throw new UnsupportedOperationException();
	}
}
