package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.Path2D;

/** An arrow from where the mouse was pressed to where it was released. */
public class ArrowTool extends Annotation {

	public ArrowTool(ImageAnnotationDialog dialog) {
		super(dialog);
	}

	@Override
	public AnnotationTool getTool() {
		return AnnotationTool.ARROWS;
	}

	@Override
	protected void paint(Graphics2D g) {
		g.draw(new java.awt.geom.Line2D.Double(start, end));
		double angle = Math.atan2(end.getY() - start.getY(), end.getX() - start.getX());
		double head = 4.0 * width + 8.0;
		Path2D tip = new Path2D.Double();
		tip.moveTo(end.getX(), end.getY());
		tip.lineTo(end.getX() - head * Math.cos(angle - Math.PI / 7), end.getY() - head * Math.sin(angle - Math.PI / 7));
		tip.lineTo(end.getX() - head * Math.cos(angle + Math.PI / 7), end.getY() - head * Math.sin(angle + Math.PI / 7));
		tip.closePath();
		g.fill(tip);
	}
}
