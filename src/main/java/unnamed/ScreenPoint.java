package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import geom.Point2;

/** A point picked on an image: its pixel position and the image's size. */
public class ScreenPoint {
	private final BufferedImage image;
	private Point2 position = new Point2();

	public ScreenPoint(BufferedImage image) {
		this.image = image;
	}

	public Point2 getPosition() {
		return position;
	}

	public void setPosition(Point2 position) {
		this.position = position;
	}

	public Dimension getSize() {
		return new Dimension(image.getWidth(), image.getHeight());
	}
}
