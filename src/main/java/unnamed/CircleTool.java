package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

/** A circle around where the mouse was pressed, through where it was released. */
public class CircleTool extends Annotation {

	public CircleTool(ImageAnnotationDialog dialog) {
		super(dialog);
	}

	@Override
	public AnnotationTool getTool() {
		return AnnotationTool.CIRCLES;
	}

	@Override
	protected void paint(Graphics2D g) {
		double r = start.distance(end);
		g.draw(new Ellipse2D.Double(start.getX() - r, start.getY() - r, 2 * r, 2 * r));
	}
}
