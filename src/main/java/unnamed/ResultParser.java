package unnamed;

import java.awt.Color;
import java.util.List;

import geom.DoublePoint;
import geom.Vector32;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Helpers of the scene items: reads their "key=value;..." attribute text, measures a handle drag, and
 * builds the line shapes (segments, polylines, outlines) they draw in the 3D views.
 */
public final class ResultParser {

	private ResultParser() {
	}

	/** The pairs of the attribute text; null for no text. */
	public static PropertyBag parse(String text) {
		if (text == null || text.isEmpty())
			return null;
		PropertyBag bag = new PropertyBag();
		bag.read(text);
		return bag;
	}

	/**
	 * How far a drag from the press point to (x, y) scales the distance from the centre to the start
	 * point, on the canvas: the mouse's distance from the centre along the centre-start direction over
	 * the press point's. Zero when the view can't place the points or the press lies on the centre.
	 */
	public static double dragRatio(int pressX, int pressY, int x, int y, Constraint view, Vector32 start, Vector32 center,
			Frame2 frame) {
		if (view == null || start == null || center == null)
			return 0.0;
		DoublePoint c = view.project(Location.toWorld(center, frame));
		DoublePoint s = view.project(Location.toWorld(start, frame));
		if (c == null || s == null)
			return 0.0;
		double dx = s.x - c.x, dy = s.y - c.y;
		double length = Math.hypot(dx, dy);
		if (length == 0.0)
			return 0.0;
		dx /= length;
		dy /= length;
		double pressed = (pressX - c.x) * dx + (pressY - c.y) * dy;
		if (pressed == 0.0)
			return 0.0;
		return ((x - c.x) * dx + (y - c.y) * dy) / pressed;
	}

	/** Adds the segment from (x1, y1, z1) to (x2, y2, z2) to the group. */
	public static void draw(Group group, double x1, double y1, double z1, double x2, double y2, double z2, Color color,
			String style, boolean pickable, float width, boolean antialiased, Constraint view, boolean selected,
			boolean hovered, String type) {
		group.addChild(createSegment((float) x1, (float) y1, (float) z1, (float) x2, (float) y2, (float) z2, color, style,
				pickable, width, antialiased, view, selected, hovered, type));
	}

	/** Adds the polyline through the points (Tuple3f or Tuple3d) to the group. */
	public static void draw(Group group, List<?> points, Color color, String style, boolean pickable, boolean antialiased,
			Constraint view, boolean selected, boolean hovered, String type) {
		Shape3D line = createPolyline(points, false, color, style, pickable, 0f, antialiased, view, selected, hovered, type);
		if (line != null)
			group.addChild(line);
	}

	/** A line shape from (x1, y1, z1) to (x2, y2, z2) in the style's appearance. */
	public static Shape3D createSegment(float x1, float y1, float z1, float x2, float y2, float z2, Color color, String style,
			boolean pickable, float width, boolean antialiased, Constraint view, boolean selected, boolean hovered,
			String type) {
		LineArray line = new LineArray(2, GeometryArray.COORDINATES);
		line.setCoordinates(0, new float[] { x1, y1, z1, x2, y2, z2 });
		return shape(line, color, style, pickable, width, antialiased, view, selected, hovered, type);
	}

	/** Adds the points' outline (closed, or open) to the group. */
	public static void addOutline(Group group, List<?> points, Color color, String style, boolean closed, boolean pickable,
			float width, boolean antialiased, Constraint view, boolean selected, boolean hovered, String type) {
		Shape3D line = createPolyline(points, closed, color, style, pickable, width, antialiased, view, selected, hovered,
				type);
		if (line != null)
			group.addChild(line);
	}

	private static Shape3D createPolyline(List<?> points, boolean closed, Color color, String style, boolean pickable,
			float width, boolean antialiased, Constraint view, boolean selected, boolean hovered, String type) {
		if (points == null || points.size() < 2)
			return null;
		int n = points.size() + (closed ? 1 : 0);
		float[] xyz = new float[3 * n];
		for (int i = 0; i < n; i++) {
			Object p = points.get(i % points.size());
			if (p instanceof Tuple3f t) {
				xyz[3 * i] = t.x;
				xyz[3 * i + 1] = t.y;
				xyz[3 * i + 2] = t.z;
			} else if (p instanceof Tuple3d t) {
				xyz[3 * i] = (float) t.x;
				xyz[3 * i + 1] = (float) t.y;
				xyz[3 * i + 2] = (float) t.z;
			} else
				throw new IllegalArgumentException(String.valueOf(p));
		}
		LineStripArray line = new LineStripArray(n, GeometryArray.COORDINATES, new int[] { n });
		line.setCoordinates(0, xyz);
		return shape(line, color, style, pickable, width, antialiased, view, selected, hovered, type);
	}

	private static Shape3D shape(GeometryArray geometry, Color color, String style, boolean pickable, float width,
			boolean antialiased, Constraint view, boolean selected, boolean hovered, String type) {
		Appearance appearance = Constraint.createStyledAppearance(style, selected, hovered, -1f, type, null,
				color == null ? Color.WHITE : color, view, false);
		// the styles' lines are smoothed, and their alpha test leaves out a smoothed line's partly covered pixels: a line
		// asked without smoothing is drawn plain
		LineAttributes line = appearance.getLineAttributes();
		if (width > 0f || antialiased != (line != null && line.getLineAntialiasingEnable())) {
			appearance = (Appearance) appearance.cloneNodeComponent(true);
			line = appearance.getLineAttributes() == null ? new LineAttributes() : appearance.getLineAttributes();
			if (width > 0f)
				line.setLineWidth(width);
			line.setLineAntialiasingEnable(antialiased);
			appearance.setLineAttributes(line);
		}
		Shape3D shape = new Shape3D(geometry, appearance);
		shape.setPickable(pickable);
		return shape;
	}
}
