package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import geom.Vector3;
import geom.Vector32;

/** The walk view of the 3D dock: its toolbar's move, look-from, projection and walk/fly buttons, its navigation bar, its camera in XML. */
class WalkViewToolbarTest {

	private static WalkView3D view() throws Exception {
		return ViewerFixture.view3D().getCanvas();
	}

	/**
	 * Only the first ViewToolbar in the view is searched; a missing tooltip fails the test with
	 * that tooltip in its message.
	 */
	private static JButton button(WalkView3D view, String tooltip) {
		ViewToolbar bar = PlannerFixture.find(view, ViewToolbar.class).get(0);
		return PlannerFixture.find(bar, JButton.class).stream().filter(b -> tooltip.equals(b.getToolTipText()))
				.findFirst().orElseThrow(() -> new AssertionError("no button " + tooltip));
	}

	/**
	 * Calls only the button's MouseAdapter listeners, pressed then released, on the EDT; an
	 * ActionListener or a plain MouseListener on the button is never reached.
	 */
	private static void click(JButton button) throws Exception {
		ViewerFixture.onEdt(() -> {
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
				for (var listener : button.getMouseListeners())
					if (listener instanceof java.awt.event.MouseAdapter adapter) {
						MouseEvent e = new MouseEvent(button, id, System.currentTimeMillis(), 0, 1, 1, 1, false);
						if (id == MouseEvent.MOUSE_PRESSED)
							adapter.mousePressed(e);
						else
							adapter.mouseReleased(e);
					}
		});
	}

	@Test
	void sidePanelShowsTheToolbarWhoseMoveButtonStepsTheCamera() throws Exception {
		WalkView3D view = view();
		assertNotNull(view.getNavigationBar(), "the view has its navigation bar");
		AppContext4 env = ViewerFixture.env();
		ViewerFixture.onEdt(() -> env.setViewEnabled(true, ViewMode.VIEW3D));
		assertTrue(view.isPanelVisible());
		ViewerFixture.onEdt(() -> view.getView().updatePosition(new Vector32(0, 0, 10), null, new Vector32(0, 0, 0), null,
				false, false));
		// The eye is 10 from the point looked at, so a tenth-of-the-way step is 1 and z goes from
		// 10 to 9.
		click(button(view, "Move forward"));
		Vector32 eye = view.getView().getOrigin(null);
		assertEquals(9.0, eye.z, 1e-6, "a step is a tenth of the way to the point looked at");
		click(button(view, "Move up"));
		// the point looked at moves along: the way to it stays 10 long
		assertEquals(1.0, view.getView().getOrigin(null).y, 1e-6);
	}

	// presses the button of the bars over the view (the navigation bar, its move bar) whose tooltip is the one given
	private static void press(WalkView3D view, String tooltip) throws Exception {
		// Any JComponent in the view with the tooltip, not only the first toolbar's buttons;
		// dispatchEvent runs all its mouse listeners, unlike click.
		javax.swing.JComponent button = PlannerFixture.find(view, javax.swing.JComponent.class)
				.stream().filter(b -> tooltip.equals(b.getToolTipText())).findFirst()
				.orElseThrow(() -> new AssertionError("no button " + tooltip));
		ViewerFixture.onEdt(() -> {
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
				button.dispatchEvent(new MouseEvent(button, id, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		});
	}

	@Test
	void navigationBarMovesTheCameraAStepAndResetsTheView() throws Exception {
		WalkView3D view = view();
		// as the dock shows the view: the eye at the origin, on the point the view turns around
		ViewerFixture.onEdt(() -> {
			view.getView().resetCamera();
			view.getView().setPosition(0, 0, 0, null);
		});
		press(view, "Show the move buttons");
		press(view, "Move MOVE_FORWARD");
		// From the origin one forward step of 0.1 leaves z at -0.1, so forward runs along -z here.
		assertEquals(-0.1, view.getView().getOrigin(null).z, 1e-6, "a step as the walker's, a tenth of a metre");
		press(view, "Reset the view");
		assertEquals(new Vector32(), view.getView().getOrigin(null));
		assertNull(view.getView().getPosition(null));
	}

	// the middle of the yellow pixels of the site map (the 3D view's camera and field); null for none
	private static java.awt.Point yellowCentre(Workspace map) {
		java.awt.image.BufferedImage image = map.getView().captureImage();
		long x = 0, y = 0, n = 0;
		for (int j = 0; j < image.getHeight(); j++)
			for (int i = 0; i < image.getWidth(); i++) {
				int rgb = image.getRGB(i, j);
				// Yellow here means red and green above 200 and blue below 180; white fails on
				// blue.
				if ((rgb >> 16 & 0xff) > 200 && (rgb >> 8 & 0xff) > 200 && (rgb & 0xff) < 180) {
					x += i;
					y += j;
					n++;
				}
			}
		// Integer mean of the matched pixels, truncated: x at 10 and 13 gives 23 / 2 = 11. The
		// sums are long, so a large image cannot overflow them.
		return n == 0 ? null : new java.awt.Point((int) (x / n), (int) (y / n));
	}

	/**
	 * Puts the view's eye at the point, looking at the target, and waits till the view drew a frame so (the site map
	 * follows its frames).
	 */
	private static void place(WalkView3D view, Vector32 eye, Vector32 target) throws Exception {
		java.util.concurrent.CountDownLatch drawn = new java.util.concurrent.CountDownLatch(1);
		RenderCallback frame = stage -> {
			if (stage == RenderStage.POST_RENDER)
				drawn.countDown();
			return false;
		};
		ViewerFixture.onEdt(() -> {
			// The move and the callback go in one EDT task, so the callback is added only after
			// the eye has moved.
			view.getView().updatePosition(eye, null, target, null, false, true);
			view.getView().addRenderCallback(frame);
		});
		try {
			// Fails after 10 s without a frame; the callback is removed either way, so it is not
			// left on the view for later tests.
			assertTrue(drawn.await(10, java.util.concurrent.TimeUnit.SECONDS), "the view drew no frame");
		} finally {
			view.getView().removeRenderCallback(frame);
		}
	}

	@Test
	void theSiteMapLooksDownOnTheCamerasFieldAndFollowsItsEye() throws Exception {
		WalkView3D view = view();
		ViewerWindow window = ViewerFixture.window();
		Workspace map = window.getMap();
		// the 3D view beside the map, as its dock makes it when shown (earlier tests may have shown another), its eye 5 m
		// south of the origin; the map is read from the screen: its window in front
		ViewerFixture.onEdt(() -> {
			window.toFront();
			map.setSession(view);
		});
		place(view, new Vector32(0, 0, 5), new Vector32(0, 0, 0));
		// the field on the map, once it stays where it is
		java.awt.Point before = yellowCentre(map), last = null;
		// Polls up to 30 times, 300 ms apart (about 9 s), until two readings in a row match and
		// are not null.
		for (int i = 0; i < 30 && (before == null || !before.equals(last)); i++) {
			Thread.sleep(300);
			last = before;
			before = yellowCentre(map);
		}
		assertNotNull(before, "the camera's field on the map");
		java.awt.Point start = before;
		// looked at from the right, the eye goes 5 m east and 5 m north (up on the map, about 13 pixels each)
		click(button(view, "Right view"));
		DialogWatcher.until(() -> {
			java.awt.Point after = yellowCentre(map);
			// Asks for at least 8 pixels each way, of the roughly 13 the 5 m move gives.
			return after != null && after.x > start.x + 8 && after.y < start.y - 8;
		}, 10, "the field gone east and north with the eye");
	}

	@Test
	void theSiteMapShowsTheFieldOfThe3DViewShownAgain() throws Exception {
		ViewerWindow window = ViewerFixture.window();
		View3DDockable dock = window.getView3D();
		// Takes the first selected toggle on the window's tool bar as the 3D view's toggle.
		javax.swing.JToggleButton toggle = PlannerFixture.find(window.getToolBar(), javax.swing.JToggleButton.class).stream()
				.filter(javax.swing.JToggleButton::isSelected).findFirst().orElseThrow();
		WalkView3D view = view();
		Workspace map = window.getMap();
		ViewerFixture.onEdt(() -> {
			window.toFront();
			map.setSession(view);
		});
		// the eye at the origin, looking north: where the view made again puts it (it keeps the camera's turn, not its
		// place), as when the user did not move it
		place(view, new Vector32(0, 0, 0), new Vector32(0, 0, -5));
		DialogWatcher.until(() -> yellowCentre(map) != null, 10, "the camera's field on the map");
		java.awt.Point shown = yellowCentre(map);
		try (AutoCloseable back = ViewerFixture.keepPlace(dock)) {
			// the tool bar's toggle takes the 3D view out of the window (its field leaves the map, but what else is
			// yellow there), the viewer menu's entry shows it again
			ViewerFixture.onEdt(toggle::doClick);
			DialogWatcher.until(() -> !java.util.Objects.equals(yellowCentre(map), shown), 10, "the field gone from the map");
			java.awt.Point without = yellowCentre(map);
			ViewerFixture.onEdt(() -> {
				// the item chosen, the menu closed as a click on it closes it (it lay over the map)
				ViewerFixture.menuItem(window, dock.getTitleText()).doClick();
				javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
			});
			DialogWatcher.until(() -> yellowCentre(map) != null && !yellowCentre(map).equals(without), 10,
					"the field of the view shown again on the map");
			// the toggle shows the dock shown again, and its next press takes it out
			assertTrue(toggle.isSelected(), "the toggle selected with the 3D view docked");
			ViewerFixture.onEdt(toggle::doClick);
			assertNull(dock.getDockParent(), "one press of the toggle takes the 3D view out");
		}
	}

	@Test
	void lookFromButtonsTurnTheCameraAroundThePointLookedAt() throws Exception {
		WalkView3D view = view();
		// The eye is 5 from the point looked at. Front view keeps the 5, putting the eye at
		// (0,0,5) looking along -z; top view puts it 5 up on y.
		ViewerFixture.onEdt(() -> view.getView().updatePosition(new Vector32(5, 0, 0), null, new Vector32(0, 0, 0), null,
				false, false));
		click(button(view, "Front view"));
		assertEquals(new Vector32(0, 0, 5), view.getView().getOrigin(null));
		Vector3 direction = view.getView().getViewDirection();
		assertEquals(-1.0, direction.z, 1e-6);
		click(button(view, "Top view"));
		assertEquals(5.0, view.getView().getOrigin(null).y, 1e-6);
	}

	@Test
	void projectionAndWalkButtons() throws Exception {
		WalkView3D view = view();
		click(button(view, "Flat view"));
		assertEquals(ProjectionType.ORTHOGRAPHIC, view.getProjection());
		click(button(view, "Perspective"));
		assertEquals(ProjectionType.PERSPECTIVE, view.getProjection());
		// Read first, as earlier tests may leave the view walking or flying; two presses must give
		// back the starting mode.
		boolean walking = view.isWalking();
		// The walk/fly button is the one held in the toolbar's field perspectiveButton.
		JButton walk = PlannerFixture.find(PlannerFixture.find(view, ViewToolbar.class).get(0), JButton.class).stream()
				.filter(b -> b == PlannerFixture.find(view, ViewToolbar.class).get(0).perspectiveButton).findFirst().orElseThrow();
		click(walk);
		assertEquals(!walking, view.isWalking());
		click(walk);
		assertEquals(walking, view.isWalking());
	}

	@Test
	void cameraIsKeptInTheViewsXml() throws Exception {
		WalkView3D view = view();
		ViewerFixture.onEdt(() -> view.getView().updatePosition(new Vector32(1, 2, 3), null, new Vector32(1, 2, 0), null,
				false, false));
		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = xml.createElement("project");
		xml.appendChild(root);
		ViewerFixture.onEdt(() -> view.writeXml(xml, root));
		// Reset between write and read, so the eye read back can only come from the XML.
		ViewerFixture.onEdt(() -> view.getView().resetCamera());
		// Reads root's first child, so writeXml must append the view's element first under the
		// given root.
		ViewerFixture.onEdt(() -> view.readXml((Element) root.getFirstChild(), null));
		Vector32 eye = view.getView().getOrigin(null);
		assertEquals(1.0, eye.x, 1e-3);
		assertEquals(2.0, eye.y, 1e-3);
		assertEquals(3.0, eye.z, 1e-3);
	}
}
