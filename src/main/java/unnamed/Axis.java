package unnamed;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;

import geom.DoublePoint;
import geom.Vector32;

/** The three directions of a vector input (the third one is the direction picked or typed), and the point handles drawn along them. */
public enum Axis {
	DIR1, DIR2, DIR3;

	/**
	 * Draws a round handle of the given size at the screen position of the point (as {@link IconFactory#drawPoint}); with crossed, a cross is
	 * drawn over it in the border colour.
	 */
	public static void drawPoint(Vector32 point, int size, Constraint constraint, Graphics2D g, Color fillColor, Color borderColor,
			boolean fill, boolean outline, Composite composite, boolean crossed) {
		IconFactory.drawPoint(point, size, constraint, g, fillColor, borderColor, fill, outline, composite);
		if (crossed && borderColor != null) {
			DoublePoint p = constraint.project(point);
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setColor(borderColor);
			int h = size / 2;
			g2.drawLine((int) p.x - h, (int) p.y, (int) p.x + h, (int) p.y);
			g2.drawLine((int) p.x, (int) p.y - h, (int) p.x, (int) p.y + h);
			g2.dispose();
		}
	}
}
