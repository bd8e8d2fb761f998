package unnamed;

import java.util.List;

import geom.Vector32;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;

/** Builds line shapes through points. */
public class LineFactory {

	/**
	 * A line through the points in one colour, drawn with the appearance; a closed line returns to the first point.
	 * The line starts gap away from the first point (outside a marker of that radius drawn there).
	 */
	public static Shape3D createLine(List<Vector32> points, boolean closed, Color3f color, float gap, Appearance appearance,
			boolean pickable) {
		int count = closed ? points.size() + 1 : points.size();
		Point3d[] coordinates = new Point3d[count];
		Color3f[] colors = new Color3f[count];
		for (int i = 0; i < count; i++) {
			coordinates[i] = new Point3d(points.get(i % points.size()));
			colors[i] = color;
		}
		if (gap > 0 && count > 1) {
			double length = coordinates[0].distance(coordinates[1]);
			if (length > 0) {
				double t = Math.min(gap, length) / length;
				coordinates[0].interpolate(coordinates[1], t);
			}
		}
		LineStripArray line = new LineStripArray(count, GeometryArray.COORDINATES | GeometryArray.COLOR_3, new int[] { count });
		line.setCoordinates(0, coordinates);
		line.setColors(0, colors);
		Shape3D shape = new Shape3D(line, appearance);
		shape.setPickable(pickable);
		return shape;
	}
}
