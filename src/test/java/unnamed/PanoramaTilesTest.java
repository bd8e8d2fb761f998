package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.ShaderAttributeValue;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TextureUnitState;
import org.junit.jupiter.api.Test;

/**
 * Job 7, panorama tiles: a picture opened in the panorama hangs its bands (RingBand, one per tile of its grid) in
 * the view's scene graph; the bands the view looks at get their tile's texture and fade in (opacity to 1).
 */
class PanoramaTilesTest {

	@Test
	void openedPictureHangsItsBandsInTheViewAndFadesInTheOnesLookedAt() throws Exception {
		PovPanel panorama = ViewerFixture.shownPanorama();
		Document2 picture = ViewerFixture.picture(ViewerFixture.PICTURE);
		ViewerFixture.onEdt(() -> panorama.setPovLocator(picture));
		ViewerFixture.settle();

		GridScene scene = shownScene(panorama.getConstraint().getRoot());
		assertNotNull(scene, "the view's scene graph holds the picture's grid scene");
		assertSame(picture, scene.getLocator());
		// the 64 x 32 picture is one tile high: one row of two columns round the horizon
		FadingSprite[][] tiles = scene.getTiles();
		assertEquals(2, tiles.length);
		assertEquals(1, tiles[0].length);
		for (FadingSprite[] column : tiles) {
			assertTrue(column[0] instanceof RingBand);
			assertTrue(column[0].transformGroup.isLive(), "the band is in the live scene graph");
		}

		// the frames the view draws show the bands it looks at: their tile's texture, faded in
		RingBand shown = null;
		long end = System.currentTimeMillis() + 10_000;
		while (shown == null && System.currentTimeMillis() < end) {
			ViewerFixture.onEdt(panorama::scheduleRefresh);
			Thread.sleep(100);
			for (FadingSprite[] column : tiles) {
				RingBand band = (RingBand) column[0];
				if (opacity(band) == 1f && band.visibility == Visibility.SHOWN) {
					shown = band;
				}
			}
		}
		assertNotNull(shown, "a band the view looks at fades in");
		TextureUnitState unit = shown.appearance.getTextureUnitState(2);
		Texture tile = shown.getTexture().getTexture();
		assertSame(tile, unit.getTexture(), "the band draws its tile's texture");
		assertNotSame(app.image.TextureNode.defaultTexture(), tile);
	}

	private static float opacity(FadingSprite band) {
		ShaderAttributeValue value = (ShaderAttributeValue) band.appearance.getShaderAttributeSet().get("opacity");
		return ((Float) value.getValue()).floatValue();
	}

	private static GridScene shownScene(BranchGroup root) {
		List<GridScene> scenes = new ArrayList<>();
		for (int i = 0; i < root.numChildren(); i++) {
			if (root.getChild(i).getUserData() instanceof GridScene scene) {
				scenes.add(scene);
			}
		}
		return scenes.isEmpty() ? null : scenes.get(scenes.size() - 1);
	}
}
