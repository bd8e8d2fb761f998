package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IconLoaderTest {

	@TempDir
	Path dir;

	private static BufferedImage pixels(ImageIcon icon) {
		return (BufferedImage) icon.getImage();
	}

	@Test
	void missingIconGivesBlankPlaceholderOfAskedSize() {
		ImageIcon icon = IconLoader.loadIcon("icons/no-such-icon_sel.png", 24);
		assertEquals(24, icon.getIconWidth());
		assertEquals(24, icon.getIconHeight());
		// An RGB value of 0 is a fully transparent pixel, so the placeholder is blank.
		assertEquals(0, pixels(icon).getRGB(12, 12));
	}

	@Test
	void svgIconIsSizedAndTinted() throws Exception {
		Path svg = dir.resolve("half.svg");
		Files.writeString(svg, "<svg xmlns='http://www.w3.org/2000/svg' width='10' height='10'>"
				+ "<rect width='5' height='10' fill='black'/></svg>");
		// The 10 x 10 drawing is scaled to 32 px, so its left half, x below 16, is the tinted
		// rectangle and the right half stays transparent.
		ImageIcon icon = SvgIcons.loadIcon(svg.toUri().toURL(), 32, new Color(35, 170, 255));
		assertEquals(32, icon.getIconWidth());
		assertEquals(0xff23aaff, pixels(icon).getRGB(8, 16));
		assertEquals(0, pixels(icon).getRGB(24, 16));
	}

	@Test
	void badgesKeepTheImageSize() {
		BufferedImage source = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
		source.setRGB(3, 3, 0xff0000);
		// An empty badge string leaves the pixels as they are. The RGB source reads back opaque.
		BufferedImage result = IconLoader.overlayBadges("", source);
		assertEquals(20, result.getWidth());
		assertEquals(10, result.getHeight());
		assertEquals(0xffff0000, result.getRGB(3, 3));
	}

	@Test
	void missingImageIsNull() {
		// Unlike loadIcon, which gives a placeholder, a missing image gives null.
		assertNull(IconLoader.loadImage(Path.of("images/no-such-image.png")));
	}
}
