package unnamed;

import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

/** The drawing area of the annotation dialog: the snapshot with the shapes on it, drawn with the mouse in the dialog's tool. */
public class CanvasPanel extends ImagePanel {

	private static final long serialVersionUID = 1L;

	private final ImageAnnotationDialog dialog;

	public CanvasPanel(ImageAnnotationDialog dialog, BufferedImage image, String title, String emptyText) {
		super(image, title, emptyText);
		this.dialog = dialog;
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				Annotation shape = dialog.activeTool;
				if (shape == null)
					return;
				if (shape.isActive())
					shape = dialog.selectTool(shape.getTool());
				shape.begin(toImage(e.getPoint()));
				repaint();
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (dialog.activeTool != null) {
					dialog.activeTool.drag(toImage(e.getPoint()));
					repaint();
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				Annotation shape = dialog.activeTool;
				if (shape == null || shape.isActive())
					return;
				shape.finish(toImage(e.getPoint()));
				dialog.awaitingShape = shape.isActive();
				dialog.updateControls();
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	/** The point of the image under the panel's point. */
	public Point2D toImage(Point2D point) {
		try {
			return getImageTransform().inverseTransform(point, null);
		} catch (NoninvertibleTransformException e) {
			return point;
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		AffineTransform transform = getImageTransform();
		dialog.viewTransform = transform;
		for (Annotation shape : dialog.shapes)
			shape.draw(g, transform, true);
	}
}
