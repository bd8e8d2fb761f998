package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The side control panel of the viewer window, shown by the tool bar's editing-aids toggle: its R/G/B toggles set the
 * top/side/bottom faces of the transform edit, its combo applies an item, its button opens the item list.
 */
class SideControlPanelTest {

	private ViewerWindow window;
	private TransformHandle transform;
	/**
	 * The transform handle is a shared instance, so its four flags are saved here and restored
	 * after each test.
	 */
	private boolean top, side, bottom, skipped;

	@BeforeEach
	void showPanel() throws Exception {
		window = ViewerFixture.window();
		transform = TransformHandle.getInstance();
		top = transform.isTopVisible();
		side = transform.isSideVisible();
		bottom = transform.isBottomVisible();
		skipped = transform.isSkipped();
		// The start state: not skipped and only the side face shown, so only the green toggle
		// begins selected.
		transform.setSkipped(false);
		transform.setTopVisible(false);
		transform.setSideVisible(true);
		transform.setBottomVisible(false);
		ViewerFixture.onEdt(() -> {
			// The panel is hidden first, so the toggle's click always shows it rather than hiding
			// it.
			if (window.isSidePanelVisible())
				window.setSidePanelVisible(false);
			window.getToolBar().getPanelToggle().doClick();
		});
		assertTrue(window.isSidePanelVisible());
	}

	@AfterEach
	void hidePanel() throws Exception {
		ViewerFixture.onEdt(() -> window.setSidePanelVisible(false));
		transform.setSkipped(skipped);
		transform.setTopVisible(top);
		transform.setSideVisible(side);
		transform.setBottomVisible(bottom);
	}

	private ColorTogglePanel faces() {
		return window.getControls().getNetworkPanel();
	}

	@Test
	void faceTogglesShowAndSetTheTransformFaces() throws Exception {
		ColorTogglePanel faces = faces();
		assertFalse(faces.getRedButton().isSelected());
		assertTrue(faces.getGreenButton().isSelected());
		assertFalse(faces.getBlueButton().isSelected());

		ViewerFixture.onEdt(() -> faces.getRedButton().doClick());
		assertTrue(transform.isTopVisible());
		assertTrue(transform.isSideVisible());
		// two faces shown: the third can't be added
		assertFalse(faces.getBlueButton().isEnabled());

		// Turning green off leaves only the top face, so blue can be added again.
		ViewerFixture.onEdt(() -> faces.getGreenButton().doClick());
		assertFalse(transform.isSideVisible());
		assertTrue(faces.getBlueButton().isEnabled());
		ViewerFixture.onEdt(() -> faces.getBlueButton().doClick());
		assertTrue(transform.isBottomVisible());
		assertTrue(transform.isTopVisible());
	}

	@Test
	void panelKeepsItsWidthAtEachShowBesideTheDocks() throws Exception {
		ViewerFixture.settle();
		int width = window.getSidePanel().getWidth();
		// The count starts at 2 because showPanel already showed the panel once; each round
		// presses the toggle twice.
		for (int show = 2; show <= 3; show++) {
			// hidden, then shown again by the tool bar's toggle
			for (int press = 0; press < 2; press++) {
				ViewerFixture.onEdt(() -> window.getToolBar().getPanelToggle().doClick());
				ViewerFixture.settle();
			}
			assertEquals(width, window.getSidePanel().getWidth(), "show " + show);
			Component docks = window.getSplitPane().getRightComponent();
			java.awt.Rectangle shown = javax.swing.SwingUtilities.convertRectangle(docks.getParent(), docks.getBounds(),
					window.getContentPane());
			// The docks' bounds are converted into the content pane's coordinates and must end at
			// or before the side panel's left edge.
			assertTrue(shown.width > 0 && shown.x >= 0 && shown.getMaxX() <= window.getSidePanel().getX(),
					"the docks within the window, beside the side panel: " + shown);
		}
	}

	@Test
	void skippedTransformClearsAndDisablesTheToggles() throws Exception {
		// Both flags are set before the click; with the handle skipped, the click clears every
		// face.
		transform.setSkipped(true);
		transform.setTopVisible(true);
		ColorTogglePanel faces = faces();
		ViewerFixture.onEdt(() -> faces.getRedButton().doClick());
		assertFalse(transform.isTopVisible());
		assertFalse(transform.isSideVisible());
		assertFalse(transform.isBottomVisible());
		assertFalse(faces.getGreenButton().isEnabled());
		assertFalse(faces.getGreenButton().isSelected());
	}

	@Test
	void itemComboAppliesTheChosenItem() throws Exception {
		Frame2 frame = AppRegistry.getCurrent();
		ItemNode walls = new ItemNode(null, null, null, "Walls", null);
		frame.getDefaultItem().addChild(walls);
		try {
			// shown again: the combo lists the project's items, the one applied selected
			ViewerFixture.onEdt(() -> {
				window.setSidePanelVisible(false);
				window.setSidePanelVisible(true);
			});
			ColorTogglePanel faces = faces();
			assertSame(frame.getSelectedItem(), faces.itemCombo.getSelectedItem());
			ViewerFixture.onEdt(() -> faces.itemCombo.setSelectedItem(walls));
			assertSame(walls, frame.getSelectedItem());
		} finally {
			// The added node is removed and frame.apply(null) is run even when an assert fails,
			// because the current frame is shared with the other tests.
			frame.getDefaultItem().getChildren().remove(walls);
			frame.apply(null);
		}
	}

	@Test
	void listButtonOpensTheItemList() throws Exception {
		JButton button = find(faces(), JButton.class);
		// the item list is modal: clicked later, looked for while it is shown
		javax.swing.SwingUtilities.invokeLater(button::doClick);
		ItemListDialog2 dialog = null;
		// Polls up to 100 times at 100 ms, about 10 s in all.
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window each : Window.getWindows())
				if (each instanceof ItemListDialog2 list && list.isShowing())
					dialog = list;
		}
		assertNotNull(dialog);
		ItemListDialog2 shown = dialog;
		try {
			assertSame(window.getApp().getFrame(), shown.getOwner());
			assertTrue(shown.itemList.getModel().getSize() >= 1);
		} finally {
			// The dialog is disposed on the event thread, which also lets the modal click return.
			ViewerFixture.onEdt(shown::dispose);
		}
	}

	/**
	 * Depth first: returns the first component of the type at any nesting level, or null when
	 * there is none.
	 */
	private static <T extends Component> T find(Container container, Class<T> type) {
		for (Component each : container.getComponents()) {
			if (type.isInstance(each))
				return type.cast(each);
			if (each instanceof Container inner) {
				T found = find(inner, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
