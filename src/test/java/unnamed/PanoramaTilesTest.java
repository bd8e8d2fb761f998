package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;

import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

import app.image.CacheManager;
import app.image.TextureNode;

/**
 * The panorama dock as a user opens it from the viewer window's menu: its canvas shows the picture's pixels (the tiles
 * the view looks at, drawn over the whole view, the right way round).
 */
class PanoramaTilesTest {

	@Test
	void theMenusPanoramaEntryShowsThePicturesColoursOnTheCanvas() throws Exception {
		ViewerWindow window = ViewerFixture.window();
		// the canvas is read from the screen: its window in front
		ViewerFixture.onEdt(() -> {
			window.toFront();
			for (Component c : ViewerFixture.menuItem(window, "Preferences").getParent().getComponents())
				if (c instanceof JMenuItem item && item.getText().startsWith("POV"))
					item.doClick();
		});
		PovPanel panorama = window.getPanorama().getModel();
		// the project's pictures are orange all over: every part of the view shows orange once its tiles are in
		BufferedImage shown = null;
		for (int i = 0; i < 100 && !(shown != null && orange(shown, 0.1) && orange(shown, 0.5) && orange(shown, 0.9)); i++) {
			Thread.sleep(100);
			shown = panorama.getConstraint().captureImage();
		}
		assertTrue(orange(shown, 0.1) && orange(shown, 0.5) && orange(shown, 0.9), "the panorama shows the picture");
	}

	@Test
	void aTileTurnedFromDebugToShownDrawsItsOwnTexture() throws Exception {
		TextureNode whole = CacheManager.defaultStore.textureFor(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB));
		TextureNode own = CacheManager.defaultStore.textureFor(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB));
		// loaded already, so the tile takes each texture at once
		whole.getValue();
		own.getValue();
		GridScene.debugTexture.getValue();
		TexturedTile tile = new TexturedTile(new TileSource(new GridScene(), 2, 2, GridScene.RADIUS, whole, (c, r) -> own), 0, 0);
		tile.setVisibility(Visibility.DEBUG);
		assertSame(GridScene.debugTexture.getValue(), tile.appearance.getTextureUnitState(1).getTexture());
		tile.setVisibility(Visibility.SHOWN);
		assertSame(own.getValue(), tile.appearance.getTextureUnitState(1).getTexture());
		tile.setVisibility(Visibility.DEBUG);
		assertSame(GridScene.debugTexture.getValue(), tile.appearance.getTextureUnitState(1).getTexture());
	}

	// whether the pixel at that part of the image's width, half way down, is the pictures' orange
	private static boolean orange(BufferedImage image, double across) {
		Color c = new Color(image.getRGB((int) (image.getWidth() * across), image.getHeight() / 2));
		return Math.abs(c.getRed() - 255) < 30 && Math.abs(c.getGreen() - 200) < 30 && c.getBlue() < 40;
	}
}
