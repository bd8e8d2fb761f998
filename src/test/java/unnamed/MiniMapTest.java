package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JButton;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import geom.Vector32;

/** The mini-map over the panorama (ControlPanel): its zoom, focus and reset buttons. */
class MiniMapTest {

	private PovPanel panorama;
	private ControlPanel map;

	@BeforeEach
	void open() throws Exception {
		panorama = ViewerFixture.shownPanorama();
		map = panorama.getControlPanel();
		assertNotNull(map, "the panorama shows its mini-map");
		assertSame(panorama, map.getSession());
	}

	private void press(String command) throws Exception {
		JButton button = PlannerFixture.find(map, JButton.class).stream()
				.filter(b -> command.equals(b.getActionCommand())).findFirst().orElseThrow();
		ViewerFixture.onEdt(button::doClick);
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
