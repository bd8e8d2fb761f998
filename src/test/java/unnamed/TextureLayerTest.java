package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.jogamp.java3d.Group;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Shape3D;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geom.Vector32;

/** The photo layers of the 3D views: a part's side drawn as a textured plane, and a click on it picking a 3D point. */
class TextureLayerTest {

	@TempDir
	Path dir;

	/** A part at the origin whose front has a flat height image and an orange photo, 2 by 1 units. */
	private Document3 partWithFront() throws Exception {
		BufferedImage heights = new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB);
		BufferedImage photo = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 20; x++)
			for (int y = 0; y < 10; y++) {
				heights.setRGB(x, y, Projector.encodeHeight(0.0));
				photo.setRGB(x, y, 0xFF8000);
			}
		File heightFile = dir.resolve("front-heights.png").toFile();
		File photoFile = dir.resolve("front.png").toFile();
		ImageIO.write(heights, "png", heightFile);
		ImageIO.write(photo, "png", photoFile);
		List<Vector32> corners = List.of(new Vector32(-1, -0.5, 0), new Vector32(1, -0.5, 0), new Vector32(1, 0.5, 0),
				new Vector32(-1, 0.5, 0));
		Document3 part = new Document3("p1", "panel");
		part.setFrame(new Constraints());
		part.setRegion(1, new RegionInfo(heightFile.getPath(), photoFile.getPath(), 2.0, 1.0, corners));
		return part;
	}

	private static void shapes(Node node, List<Shape3D> found) {
		if (node instanceof Shape3D shape)
			found.add(shape);
		if (node instanceof Group group)
			for (int i = 0; i < group.numChildren(); i++)
				shapes(group.getChild(i), found);
	}

	@BeforeAll
	static void openProject() throws Exception {
		ViewerFixture.window();
		PlannerFixture.frame();
	}

	@AfterAll
	static void close() throws Exception {
		PlannerFixture.closeObjectCheck();
	}

	@Test
	void theEditorsViewShowsTheSelectedPartsFrontAsATexturedPlaneAndAClickOnItGivesAPoint() throws Exception {
		// the deviation colours come from the check settings, which nothing in the program loads yet
		if (AppSettings.view == null)
			AppSettings.load(new PropertyBag());
		Document3 part = partWithFront();
		part.setGroup("surface");
		MainFrame5 planner = PlannerFixture.frame();
		Panel3D[] view = new Panel3D[1];
		SwingUtilities.invokeAndWait(() -> {
			MainFrame editor = PlannerFixture.objectCheck(planner);
			editor.select(part);
			view[0] = editor.outliner3d;
		});
		TextureLayer layer = view[0].getPhotoLayer();
		assertTrue(layer.isLoaded());
		assertSame(view[0].getView().getSceneRoot(), layer.getParent());
		List<Shape3D> found = new ArrayList<>();
		shapes(layer, found);
		assertEquals(1, found.size());
		assertNotNull(found.get(0).getAppearance().getTexture());

		BufferedCanvas3D canvas = view[0].getView();
		PropertyBag picked = layer.pick(canvas, canvas.getWidth() / 2, canvas.getHeight() / 2);
		assertEquals(true, picked.get("pointPicked"));
		assertInstanceOf(Vector32.class, picked.get("point"));
	}

	@Test
	void aPartWithoutThatSideShowsNothingAndPicksNothing() throws Exception {
		TextureLayer layer = new TextureLayer();
		layer.setState(partWithFront(), "BACK", true, false, false, false);
		assertFalse(layer.isLoaded());
		BufferedCanvas3D view = ViewerFixture.view3D().getCanvas().getView();
		assertEquals(false, layer.pick(view, 10, 10).get("pointPicked"));
	}

	@Test
	void aFrontWithAPhotoButNoHeightImageShowsThePhoto() throws Exception {
		Document3 part = partWithFront();
		part.getRegion(1).imagePath = null;
		TextureLayer layer = new TextureLayer();
		layer.setState(part, "FRONT", true, false, false, false);
		assertTrue(layer.isLoaded());
		List<Shape3D> found = new ArrayList<>();
		shapes(layer, found);
		assertEquals(1, found.size());
		assertNotNull(found.get(0).getAppearance().getTexture());
		// the photo drawn in grey
		layer.updateState(part, "FRONT", true, true, false, false);
		assertNotNull(found.get(0).getAppearance().getTexture());
	}

	@Test
	void aFrontWithAHeightImageButNoPhotoShowsItsPlane() throws Exception {
		Document3 part = partWithFront();
		part.getRegion(1).maskPath = null;
		TextureLayer layer = new TextureLayer();
		layer.setState(part, "FRONT", true, false, false, false);
		assertTrue(layer.isLoaded());
		List<Shape3D> found = new ArrayList<>();
		shapes(layer, found);
		assertEquals(1, found.size());
		layer.updateState(part, "FRONT", true, true, false, false);
		assertTrue(layer.isLoaded());
	}
}
