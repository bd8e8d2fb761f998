package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/** A box between the corners where the mouse was pressed and released. */
public class RectangleTool extends Annotation {

	public RectangleTool(ImageAnnotationDialog dialog) {
		super(dialog);
	}

	@Override
	public AnnotationTool getTool() {
		return AnnotationTool.RECTANGLES;
	}

	@Override
	protected void paint(Graphics2D g) {
		Rectangle2D box = new Rectangle2D.Double();
		box.setFrameFromDiagonal(start, end);
		g.draw(box);
	}
}
