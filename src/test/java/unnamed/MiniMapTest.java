package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import bibliothek.gui.dock.themes.basic.action.buttons.BasicMiniButton;
import bibliothek.gui.dock.title.DockTitle;
import geom.Vector32;

/** The mini-map over the panorama (ControlPanel): it shows once the panorama's dock is maximised; its zoom, focus and reset buttons. */
class MiniMapTest {

	private PovPanel panorama;
	private ControlPanel map;

	@BeforeEach
	void open() throws Exception {
		panorama = ViewerFixture.shownPanorama();
		map = panorama.getControlPanel();
		assertNotNull(map, "the panorama shows its mini-map");
		assertSame(panorama, map.getSession());
		// the panorama as the window opens it is lower than the mini-map needs (500 x 500): the dock's maximise button
		assertFalse(map.isShowing(), "the mini-map hidden while the panorama is " + panorama.getSize());
		click(titleButton("Maximize"));
		DialogWatcher.until(map::isShowing, 10, "the mini-map shown over the maximised panorama");
	}

	@AfterEach
	void normalize() throws Exception {
		click(titleButton("Normalize"));
	}

	// the button of the panorama dock's title whose tool tip begins with the text
	private Component titleButton(String tip) throws Exception {
		ModelPanel dock = ViewerFixture.panorama();
		return DialogWatcher.all(ViewerFixture.window(), BasicMiniButton.class).stream()
				.filter(b -> b.isShowing() && String.valueOf(b.getToolTipText()).startsWith(tip)
						&& SwingUtilities.getAncestorOfClass(DockTitle.class, b) instanceof DockTitle title
						&& title.getDockable() == dock)
				.findFirst().orElseThrow();
	}

	// a click of the mouse in the middle of the component, as a user's
	private static void click(Component target) throws Exception {
		Point at = new Point();
		ViewerFixture.onEdt(() -> at.setLocation(target.getLocationOnScreen()));
		Robot robot = new Robot();
		robot.mouseMove(at.x + target.getWidth() / 2, at.y + target.getHeight() / 2);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
		ViewerFixture.settle();
	}

	private void press(String command) throws Exception {
		click(PlannerFixture.find(map, JButton.class).stream()
				.filter(b -> command.equals(b.getActionCommand())).findFirst().orElseThrow());
	}

	@Test
	void zoomButtonCyclesTheViewsZoomBetween200And400Percent() throws Exception {
		BufferedCanvas3D camera = panorama.getConstraint();
		double full = camera.getDefaultViewScale();
		int[] expected = { 300, 400, 300, 200, 300 };
		for (int percent : expected) {
			press("zoom");
			assertEquals(full * 100 / percent, camera.getViewScale(), 1e-9, "at " + percent + " %");
		}
		press("autoZoom");
		assertEquals(full, camera.getViewScale(), 1e-9);
	}

	@Test
	void theMapShowsThePicturesPlaceFromAboveWhereFocusAndResetBringItBack() throws Exception {
		Workspace canvas = map.getCanvas();
		// a picture shown while the mini-map is: the field of its camera, and a small red mark where it was taken
		AppContext4 env = ViewerFixture.env();
		for (String name : new String[] { ViewerFixture.PICTURE2, ViewerFixture.PICTURE }) {
			Document2 picture = ViewerFixture.picture(name);
			ViewerFixture.onEdt(() -> env.select(picture, true, true));
		}
		DialogWatcher.until(() -> fieldShown(canvas) && pixels(canvas, c -> c.getRed() > 200 && c.getGreen() < 60) > 0, 10,
				"the picture's place on the mini-map");
		int red = pixels(canvas, c -> c.getRed() > 200 && c.getGreen() < 60);
		assertTrue(red < 500, red + " red pixels");
		for (String button : new String[] { "focus", "reset" }) {
			ViewerFixture.onEdt(() -> canvas.focusOn(new Vector32(500, 0, -500), null, -1));
			DialogWatcher.until(() -> !fieldShown(canvas), 10, "the map moved away from the picture");
			press(button);
			DialogWatcher.until(() -> fieldShown(canvas), 10, "the picture's place again after " + button);
		}
	}

	// whether the mini-map shows the yellow field of the panorama's camera
	private static boolean fieldShown(Workspace canvas) {
		return pixels(canvas, c -> c.getRed() > 200 && c.getGreen() > 200 && c.getBlue() < 180) > 50;
	}

	// the pixels of the mini-map of the colours
	private static int pixels(Workspace canvas, java.util.function.Predicate<java.awt.Color> colours) {
		java.awt.image.BufferedImage shown = canvas.getView().captureImage();
		int count = 0;
		for (int x = 0; x < shown.getWidth(); x++)
			for (int y = 0; y < shown.getHeight(); y++)
				if (colours.test(new java.awt.Color(shown.getRGB(x, y))))
					count++;
		return count;
	}

	@Test
	void aMapMadeWithoutASessionTakesPressesOfItsButtons() throws Exception {
		Metadata root = AppEnvironment.getInstance().getLocation().getMetadata();
		AppContext4 env = ViewerFixture.env();
		ViewerFixture.onEdt(() -> {
			ControlPanel alone = new ControlPanel(env, root, null);
			java.util.List<JButton> buttons = PlannerFixture.find(alone, JButton.class);
			assertEquals(4, buttons.size());
			for (JButton button : buttons)
				for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
					button.dispatchEvent(new MouseEvent(button, id, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		});
	}

	@Test
	void focusCentresTheMapOnThePictureAndResetClearsTheSelection() throws Exception {
		Workspace canvas = map.getCanvas();
		ViewerFixture.onEdt(() -> canvas.focusOn(new Vector32(50, 0, -20), null, -1));
		press("focus");
		Vector32 picture = panorama.getView().getPickPath().getTarget().getPosition();
		Vector32 centre = canvas.getView().getPosition(null);
		assertEquals(picture.x, centre.x, 1e-6);
		assertEquals(picture.z, centre.z, 1e-6);

		Metadata root = AppEnvironment.getInstance().getLocation().getMetadata();
		ViewerFixture.onEdt(() -> map.selectMetadata(root));
		assertSame(root, map.getSelection());
		press("reset");
		assertNull(map.getSelection());
	}
}
