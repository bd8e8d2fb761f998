package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import geom.Point2;

/**
 * A panel showing an image scaled to fit (keeping its aspect, centred), with marked points on it; with no image it
 * shows a text.
 */
public class ImagePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private BufferedImage image;
	private final String emptyText;
	private final Map<Integer, ScreenPoint> points = new TreeMap<>();

	/**
	 * @param image the image shown first; may be null
	 * @param title the title of the panel's border; none when empty
	 * @param emptyText the text shown while there is no image
	 */
	public ImagePanel(BufferedImage image, String title, String emptyText) {
		this.image = image;
		this.emptyText = emptyText;
		if (title != null && !title.isEmpty())
			setBorder(BorderFactory.createTitledBorder(title));
	}

	public ImagePanel(BufferedImage image, String title, String emptyText, Color background) {
		this(image, title, emptyText);
		setBackground(background);
	}

	public BufferedImage getImage() {
		return image;
	}

	public void setImage(BufferedImage image) {
		this.image = image;
		repaint();
	}

	/** Marks the point (of the image) under the index; with repaint, shows it at once. */
	public void addPoint(int index, ScreenPoint point, boolean repaint) {
		points.put(index, point);
		if (repaint)
			repaint();
	}

	public void clearPoints() {
		points.clear();
		repaint();
	}

	/** The transform from image pixels to the panel's coordinates; the identity while there is no image. */
	public AffineTransform getImageTransform() {
		AffineTransform transform = new AffineTransform();
		if (image == null || getWidth() <= 0 || getHeight() <= 0)
			return transform;
		double scale = Math.min((double) getWidth() / image.getWidth(), (double) getHeight() / image.getHeight());
		transform.translate((getWidth() - scale * image.getWidth()) / 2, (getHeight() - scale * image.getHeight()) / 2);
		transform.scale(scale, scale);
		return transform;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image == null) {
			if (emptyText != null && !emptyText.isEmpty()) {
				int w = g.getFontMetrics().stringWidth(emptyText);
				g.drawString(emptyText, (getWidth() - w) / 2, getHeight() / 2);
			}
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		AffineTransform transform = getImageTransform();
		g2.drawImage(image, transform, null);
		g2.setColor(Color.RED);
		for (ScreenPoint point : points.values()) {
			Point2 p = point.getPosition();
			java.awt.geom.Point2D at = transform.transform(new java.awt.geom.Point2D.Double(p.x, p.y), null);
			int x = (int) at.getX();
			int y = (int) at.getY();
			g2.drawLine(x - 6, y, x + 6, y);
			g2.drawLine(x, y - 6, x, y + 6);
		}
		g2.dispose();
	}
}
