package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import geom.Point2;

/**
 * A click on the panorama of a scan import dialog marks the scan's heading: the column clicked (the image spans a
 * full turn) becomes the dialog's rotation angle, and its marker moves there.
 */
class ImageClickHandler extends MouseAdapter {

	final ScanImportDialog owner;
	final BufferedImage image;

	ImageClickHandler(ScanImportDialog owner, BufferedImage image) {
		this.owner = owner;
		this.image = image;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (owner.imageModel == null || !(e.getComponent() instanceof ImagePanel panel))
			return;
		Point2D p = new Point2D.Double(e.getX(), e.getY());
		try {
			AffineTransform transform = panel.getImageTransform();
			if (transform != null)
				p = transform.inverseTransform(p, null);
		} catch (NoninvertibleTransformException ex) {
			return;
		}
		double x = Math.max(0, Math.min(image.getWidth() - 1, p.getX()));
		double y = Math.max(0, Math.min(image.getHeight() - 1, p.getY()));
		owner.imageModel.setPosition(new Point2((float) x, (float) y));
		owner.rotationAngle = 2 * Math.PI * x / image.getWidth();
		owner.validateInputs();
		panel.repaint();
	}
}
