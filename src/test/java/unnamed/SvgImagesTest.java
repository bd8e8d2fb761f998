package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SvgImagesTest {

	@TempDir
	Path dir;

	/**
	 * The theme is read when the instance is created and restored after each test, because
	 * setThemeName changes state shared across tests.
	 */
	private final String theme = App.getTheme();

	@AfterEach
	void restoreTheme() {
		App.setThemeName(theme);
	}

	private BufferedImage render(String theme) throws Exception {
		Path svg = dir.resolve("square.svg");
		// The white rect fills the left half; the black circle has centre (7.5, 5) and radius 2.
		// At 40x40 (scale 4), pixel (5, 20) is in the rect and (30, 20) is at the circle's centre.
		Files.writeString(svg, "<svg xmlns='http://www.w3.org/2000/svg' width='10' height='10'>"
				+ "<style>rect{fill:#ffffff} circle{fill:#000000}</style>"
				+ "<rect width='5' height='10'/><circle cx='7.5' cy='5' r='2'/></svg>");
		App.setThemeName(theme);
		return SvgImages.renderUrl(svg.toUri().toURL(), 40, 40);
	}

	@Test
	void rendersAtTheAskedSizeAndDarkensWhiteOnALightTheme() throws Exception {
		BufferedImage image = render(null);
		assertEquals(40, image.getWidth());
		assertEquals(40, image.getHeight());
		// With no theme, white is expected to come out as 0x1f1f1f and black to stay black.
		assertEquals(0xff1f1f1f, image.getRGB(5, 20));
		assertEquals(0xff000000, image.getRGB(30, 20));
	}

	@Test
	void lightensBlackOnADarkTheme() throws Exception {
		BufferedImage image = render("NOIRE");
		assertEquals(0xffffffff, image.getRGB(5, 20));
		// With "NOIRE", white stays white and black is expected as 0xe0e0e0.
		assertEquals(0xffe0e0e0, image.getRGB(30, 20));
	}

	@Test
	void noUrlGivesNoImage() {
		assertNull(SvgImages.renderUrlSquare(null, 16));
	}
}
