package unnamed;

import geom.Color3f2;
import geom.Point3f;
import geom.Vector3f;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineStripArray;

/** Builds the outline of a circular sector (a view's field of view) and a coloured line along it. */
public final class StripBuilder {

    private StripBuilder() {
    }

    /**
     * The arc points of a sector around center, from -halfAngle to +halfAngle about the direction, turning towards side;
     * with closed the center comes last. Null when direction and side span no plane.
     */
    public static Point3f[] buildStrip(Point3f center, boolean closed, Vector3f direction, Vector3f side,
                                       float halfAngle, float radius, int segments) {
        final Vector3f dir = new Vector3f(direction);
        final Vector3f across = new Vector3f(side);
        if (dir.length() == 0.0F || across.length() == 0.0F) {
            return null;
        }
        dir.normalize();
        across.normalize();

        final Point3f[] points = new Point3f[segments + 1 + (closed ? 1 : 0)];
        for (int i = 0; i <= segments; i++) {
            final double angle = -halfAngle + (2.0 * halfAngle * i) / segments;
            final float c = (float) (radius * Math.cos(angle));
            final float s = (float) (radius * Math.sin(angle));
            points[i] = new Point3f(center.x + c * dir.x + s * across.x,
                    center.y + c * dir.y + s * across.y,
                    center.z + c * dir.z + s * across.z);
        }
        if (closed) {
            points[segments + 1] = new Point3f(center);
        }
        return points;
    }

    /** A line through the points in one colour (transparency 0 is opaque); closed joins the last point to the first. */
    public static GeometryArray buildColoredStrip(Point3f[] points, boolean closed, Color3f2 color, float transparency) {
        final int count = points.length + (closed ? 1 : 0);
        final LineStripArray line = new LineStripArray(count, GeometryArray.COORDINATES | GeometryArray.COLOR_4,
                new int[] {count});
        final float alpha = 1.0F - transparency;
        for (int i = 0; i < count; i++) {
            line.setCoordinate(i, points[i % points.length]);
            line.setColor(i, new float[] {color.x, color.y, color.z, alpha});
        }
        return line;
    }
}
