package unnamed;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

import geom.DoublePoint;
import geom.Vector32;

/** Handles and lines drawn over a view, as the panels name them (see {@link IconFactory}). */
public class DrawUtils {

	private DrawUtils() {
	}

	/** {@link IconFactory#drawPoint}. */
	public static void drawVertex(Vector32 point, int size, Constraint view, Graphics2D g, Color fillColor, Color borderColor,
			boolean fill, boolean outline, Composite composite) {
		IconFactory.drawPoint(point, size, view, g, fillColor, borderColor, fill, outline, composite);
	}

	/**
	 * The line between two world points (left out when shorter than minLength, see {@link IconFactory#drawSegment});
	 * without an end, a ring of that many pixels round the start.
	 */
	public static void drawLine(Vector32 start, Vector32 end, double minLength, Color color, Constraint view, Graphics2D g) {
		if (start == null)
			return;
		if (end != null) {
			IconFactory.drawSegment(start, end, minLength, color, view, g);
			return;
		}
		DoublePoint p = view.project(start);
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(color);
		g2.draw(new Ellipse2D.Double(p.x - minLength / 2, p.y - minLength / 2, minLength, minLength));
		g2.dispose();
	}
}
