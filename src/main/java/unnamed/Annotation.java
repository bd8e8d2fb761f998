package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * A shape drawn on a snapshot in the annotation dialog, in pixels of the image: made with the mouse from a
 * start to an end point, in the dialog's colours and width of the moment it is begun.
 */
public abstract class Annotation {

	protected final ImageAnnotationDialog dialog;
	protected Point2D start;
	protected Point2D end;
	protected Color color1;
	protected Color color2;
	protected int width;
	private boolean active;

	protected Annotation(ImageAnnotationDialog dialog) {
		this.dialog = dialog;
		takeSettings();
	}

	private void takeSettings() {
		color1 = dialog.getColor1();
		color2 = dialog.getColor2();
		width = dialog.getSelectedWidth();
	}

	/** Whether the shape is placed on the image. */
	public boolean isActive() {
		return active;
	}

	public abstract AnnotationTool getTool();

	public int getCursorType() {
		return Cursor.CROSSHAIR_CURSOR;
	}

	/** The mouse was pressed at the point of the image. */
	public void begin(Point2D point) {
		takeSettings();
		start = point;
		end = point;
	}

	public void drag(Point2D point) {
		if (start != null)
			end = point;
	}

	/** The mouse was released: the shape is placed. */
	public void finish(Point2D point) {
		if (start == null)
			return;
		end = point;
		active = true;
	}

	/**
	 * Draws the shape through the transform (from image pixels to the graphics); a preview draws shapes not placed yet
	 * too, the final picture only placed ones.
	 */
	public void draw(Graphics g, AffineTransform transform, boolean preview) {
		if (start == null || !active && !preview)
			return;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.transform(transform);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(color1);
		g2.setStroke(new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		paint(g2);
		g2.dispose();
	}

	protected abstract void paint(Graphics2D g);
}
