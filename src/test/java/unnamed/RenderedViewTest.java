package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.image.Buffer2;

/** Rendered views: a raw image without data of its own is rendered by its owner view in the raw layout. */
class RenderedViewTest {

	@TempDir
	Path folder;

	private Document2 picture() throws Exception {
		// 40 x 20 all blue: the render must take the layout's 16 x 8, not the picture's size.
		BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.BLUE);
		g.fillRect(0, 0, 40, 20);
		g.dispose();
		Path file = folder.resolve("pic.png");
		ImageIO.write(image, "png", file.toFile());
		return new Document2(file);
	}

	@Test
	void rawImageWithoutDataIsRenderedByItsOwnerViewInItsLayout() throws Exception {
		RawModel layout = new RawModel(Projection.PLANAR, 16, 8, 3);
		View view = new View(layout, null);
		view.setDocument(picture());
		assertTrue(view.isValid());
		RawImageSource raw = new RawImageSource(layout);
		raw.setOwner(view);
		Buffer2 image = raw.loadImage();
		assertNotNull(image);
		assertEquals(16, image.getValue().getWidth());
		assertEquals(8, image.getValue().getHeight());
		// (8, 4) is the centre of the 16 x 8 render.
		assertEquals(Color.BLUE.getRGB(), image.getValue().getRGB(8, 4));
	}

	@Test
	void childViewsShowTheirParentsPictureAndJoinTheHost() throws Exception {
		RawModel layout = new RawModel(Projection.PLANAR, 4, 4, 3);
		View view = new View(layout, null);
		view.setDocument(picture());
		RenderHost host = new RenderHost();
		ViewBase child = view.createView(host);
		// createView registers the child with the host; the cube view below makes two.
		assertEquals(1, host.getViews().size());
		assertSame(view, child.getParent());
		assertSame(view.getDocument(), child.getDocument());
		CubemapView cube = new CubemapView(layout, null);
		cube.setDocument(view.getDocument());
		cube.createView(host);
		assertEquals(2, host.getViews().size());
		assertEquals(SourceType.VIEW_CUBEMAP, cube.getType());
	}

	@Test
	void cubeMapViewNeedsAPlanarPicture() {
		RawModel panorama = new RawModel(Projection.PANORAMIC, 64, 32, 3);
		// Only a planar projection is accepted; the message names it.
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> new CubemapView(panorama, null));
		assertTrue(e.getMessage().contains("planar"), e.getMessage());
		// A layout of zero width and height makes the view invalid.
		assertFalse(new View(new RawModel(Projection.PLANAR, 0, 0, 3), null).isValid());
	}
}
