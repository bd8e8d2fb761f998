package unnamed;

import geom.DoublePoint;
import geom.Vector32;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.text.NumberFormat;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jogamp.vecmath.Tuple2d;

/** Icons from image files, and the 2D overlay drawing of handles, segments, labels and timeline bars. */
public class IconFactory {

	private IconFactory() {
	}

	// Fixed states read by the guard checks of AppearanceStyles, LightSource and GridSphere.
	public static int getFlag() {
		return 0;
	}

	public static int getMode() {
		return 1;
	}

	public static int getFlowState() {
		return 0;
	}

	public static int getBranchState() {
		return 1;
	}

	/** The image at the URL scaled to fit size x size; a blank image of that size when it cannot be read. */
	public static ImageIcon loadIcon(URL url, int size) {
		BufferedImage image = null;
		if (url != null) {
			try {
				image = ImageIO.read(url);
			} catch (IOException e) {
				image = null;
			}
		}
		if (image == null) {
			return new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB));
		}
		if (image.getWidth() == size && image.getHeight() == size) {
			return new ImageIcon(image);
		}
		double scale = (double) size / Math.max(image.getWidth(), image.getHeight());
		int width = Math.max(1, (int) Math.round(image.getWidth() * scale));
		int height = Math.max(1, (int) Math.round(image.getHeight() * scale));
		BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = scaled.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		return new ImageIcon(scaled);
	}

	public static Icon createIcon(URL url, int size) {
		return loadIcon(url, size);
	}

	/** Draws a round handle of the given diameter at the screen position of the point. */
	public static void drawPoint(Vector32 point, int size, Constraint constraint, Graphics2D g, Color fillColor,
			Color borderColor, boolean fill, boolean outline, Composite composite) {
		DoublePoint p = constraint.project(point);
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (composite != null) {
			g2.setComposite(composite);
		}
		Ellipse2D dot = new Ellipse2D.Double(p.x - size / 2.0, p.y - size / 2.0, size, size);
		if (fill) {
			g2.setColor(fillColor);
			g2.fill(dot);
		}
		if (outline) {
			g2.setColor(borderColor);
			g2.draw(dot);
		}
		g2.dispose();
	}

	public static void drawHandle(Vector32 point, int size, Constraint constraint, Graphics2D g, Color fillColor,
			Color borderColor, boolean fill, boolean outline, Composite composite) {
		drawPoint(point, size, constraint, g, fillColor, borderColor, fill, outline, composite);
	}

	public static void drawMarker(Vector32 point, int size, Constraint constraint, Graphics2D g, Color fillColor,
			Color borderColor, boolean fill, boolean outline, Composite composite) {
		drawPoint(point, size, constraint, g, fillColor, borderColor, fill, outline, composite);
	}

	/** A filled marker, outlined when a border colour is given. */
	public static void drawMarker(Vector32 point, Color borderColor, int size, Color fillColor, Constraint constraint,
			Graphics2D g) {
		drawPoint(point, size, constraint, g, fillColor, borderColor, true, borderColor != null, null);
	}

	public static void paintShape(Vector32 point, int size, Constraint constraint, Graphics2D g, Color fillColor,
			Color borderColor, boolean fill, boolean outline, Composite composite) {
		drawPoint(point, size, constraint, g, fillColor, borderColor, fill, outline, composite);
	}

	/** Draws the segment between two points; segments shorter than minLength are left out. */
	public static void drawSegment(Vector32 start, Vector32 end, double minLength, Color color, Constraint constraint,
			Graphics2D g) {
		double dx = end.x - start.x;
		double dy = end.y - start.y;
		double dz = end.z - start.z;
		if (Math.sqrt(dx * dx + dy * dy + dz * dz) < minLength) {
			return;
		}
		DoublePoint a = constraint.project(start);
		DoublePoint b = constraint.project(end);
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(color);
		g2.draw(new Line2D.Double(a.x, a.y, b.x, b.y));
		g2.dispose();
	}

	/** Draws the text next to the screen position of the point, on a padded box when asked; null colours and font take the defaults. */
	public static void drawLabel(Vector32 point, String text, boolean background, boolean border, Color textColor,
			Color backgroundColor, int offsetX, int offsetY, int padding, Font font, Constraint constraint,
			Graphics2D g, boolean antialias) {
		DoublePoint p = constraint.project(point);
		Graphics2D g2 = (Graphics2D) g.create();
		if (antialias) {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
		if (font != null) {
			g2.setFont(font);
		}
		Color foreground = textColor != null ? textColor : Color.BLACK;
		FontMetrics metrics = g2.getFontMetrics();
		int x = (int) Math.round(p.x) + offsetX;
		int y = (int) Math.round(p.y) + offsetY;
		Rectangle2D box = new Rectangle2D.Double(x - padding, y - metrics.getAscent() - padding,
				metrics.stringWidth(text) + 2 * padding, metrics.getHeight() + 2 * padding);
		if (background) {
			g2.setColor(backgroundColor != null ? backgroundColor : Color.WHITE);
			g2.fill(box);
		}
		if (border) {
			g2.setColor(foreground);
			g2.draw(box);
		}
		g2.setColor(foreground);
		g2.drawString(text, x, y);
		g2.dispose();
	}

	/** The point as "x; y; z", in the frame of the location when one is given. */
	public static String locationText(Vector32 point, Location location, NumberFormat format) {
		Vector32 p = location != null ? location.toLocal(new Vector32(point), true) : point;
		return format.format(p.x) + "; " + format.format(p.y) + "; " + format.format(p.z);
	}

	public static String formatPoint(Vector32 point, Location location, NumberFormat format) {
		return locationText(point, location, format);
	}

	/** Height of the glyphs of the text in the font (used to centre a text line on a row). */
	public static float measureText(Graphics2D g, String text, Font font) {
		GlyphVector glyphs = font.createGlyphVector(g.getFontRenderContext(), text);
		return (float) glyphs.getVisualBounds().getHeight();
	}

	/** Draws the text with its baseline at the position, after the transform; with a halo of the outline colour when asked. */
	public static void drawText(Graphics2D g, String text, Tuple2d position, Font font, boolean outlined,
			Color textColor, Color outlineColor, float outlineWidth, float outlineAlpha, AffineTransform transform) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (transform != null) {
			g2.transform(transform);
		}
		GlyphVector glyphs = font.createGlyphVector(g2.getFontRenderContext(), text);
		Shape outline = glyphs.getOutline((float) position.x, (float) position.y);
		if (outlined) {
			Graphics2D halo = (Graphics2D) g2.create();
			halo.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, outlineAlpha));
			halo.setStroke(new BasicStroke(outlineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			halo.setColor(outlineColor);
			halo.draw(outline);
			halo.dispose();
		}
		g2.setColor(textColor);
		g2.fill(outline);
		g2.dispose();
	}

	/**
	 * Paints a timeline bar when render is set and tells whether the mouse position lies on it.
	 * FILLED_AND_HEDGE also draws the edge of the bar.
	 */
	public static boolean drawBar(boolean render, Tuple2d mouse, Graphics2D g, Tuple2d position, int width,
			int height, BarStyle style, Color fillColor, Color edgeColor, Stroke fillStroke, Stroke edgeStroke,
			Composite fillComposite, Composite edgeComposite) {
		Rectangle2D bar = new Rectangle2D.Double(position.x, position.y, width, height);
		if (render) {
			Graphics2D g2 = (Graphics2D) g.create();
			if (fillComposite != null) {
				g2.setComposite(fillComposite);
			}
			if (fillStroke != null) {
				g2.setStroke(fillStroke);
			}
			g2.setColor(fillColor);
			g2.fill(bar);
			if (style == BarStyle.FILLED_AND_HEDGE) {
				g2.setComposite(edgeComposite != null ? edgeComposite : g.getComposite());
				if (edgeStroke != null) {
					g2.setStroke(edgeStroke);
				}
				g2.setColor(edgeColor);
				g2.draw(bar);
			}
			g2.dispose();
		}
		return mouse != null && bar.contains(mouse.x, mouse.y);
	}
}
