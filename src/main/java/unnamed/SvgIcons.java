package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

/** Icons rendered from SVG files. */
public class SvgIcons {

	private SvgIcons() {
	}

	/**
	 * The SVG at the URL rendered at size x size, its drawing painted in the colour when one is given;
	 * a blank icon of that size when the SVG cannot be read.
	 */
	public static ImageIcon loadIcon(URL url, int size, Color color) {
		BufferedImage image = SvgImages.renderUrlSquare(url, size);
		if (image == null)
			return new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB));
		if (color != null) {
			Graphics2D g = image.createGraphics();
			g.setComposite(AlphaComposite.SrcAtop);
			g.setColor(color);
			g.fillRect(0, 0, size, size);
			g.dispose();
		}
		return new ImageIcon(image);
	}
}
