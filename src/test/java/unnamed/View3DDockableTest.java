package unnamed;

import static org.junit.jupiter.api.Assertions.*;


import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import geom.Vector32;

/** The 3D view dock of the viewer window: docked by the tool bar's toggle, its buttons, its view state, its title. */
class View3DDockableTest {

	@Test
	void toolBarToggleUndocksAndDocksTheView() throws Exception {
		View3DDockable dock = ViewerFixture.view3D();
		MainToolBar bar = ViewerFixture.toolBar();
		// the bar has more than one toggle; the one whose selection matches the docked state is
		// the 3D view's.
		JToggleButton toggle = PlannerFixture.find(bar, JToggleButton.class).stream()
				.filter(b -> b.isSelected() == (dock.getDockParent() != null)).findFirst().orElseThrow();
		assertNotNull(dock.getDockParent(), "the 3D view opens docked");
		ViewerFixture.onEdt(toggle::doClick);
		assertNull(dock.getDockParent());
		// undocking also turns off the environment's 3D view setting.
		assertFalse(ViewerFixture.env().getView3D());
		ViewerFixture.onEdt(toggle::doClick);
		assertNotNull(dock.getDockParent());
		assertTrue(dock.getCanvas().isReady());
	}

	@Test
	void viewStateIsKeptWhenTheViewIsShownAgain() throws Exception {
		View3DDockable dock = ViewerFixture.view3D();
		WalkView3D before = dock.getCanvas();
		ViewerFixture.onEdt(() -> {
			before.getNavigator().setScale(7f);
			before.getNavigator().setCenter(new Vector32(1, 2, 3), null);
			dock.undock();
		});
		// the view is let go after the current event
		ViewerFixture.flush();
		ViewerFixture.onEdt(dock::dock);
		WalkView3D after = dock.getCanvas();
		// docking made a new canvas; the scale and the center came over from the old one.
		assertNotSame(before, after);
		assertEquals(7.0, after.getNavigator().getScale(), 1e-6);
		assertEquals(new Vector32(1, 2, 3), after.getNavigator().getCenter(null));
	}

	@Test
	void titleShowsTheLoadPercentageWhileTheSceneLoadsThenTheLayers() throws Exception {
		View3DDockable dock = ViewerFixture.view3D();
		SceneLoader loader = ViewerFixture.env().getMainView().getSceneLoader();
		// the window is shared by all test classes, so the finally block leaves the title out of
		// its loading state.
		try {
			loader.setProgress(0.5);
			// progress 0.5 is shown as "50 %".
			assertTrue(dock.getTitleText().contains("Loading 50 %"), dock.getTitleText());
			loader.setProgress(1.0);
			assertTrue(dock.getTitleText().endsWith("Points, Pictures"), dock.getTitleText());
		} finally {
			loader.setProgress(1.0);
		}
	}

	@Test
	void resetButtonPutsTheCameraBack() throws Exception {
		View3DDockable dock = ViewerFixture.view3D();
		ViewerFixture.onEdt(() -> dock.getCanvas().getView().setPosition(5, 5, 5, null));
		ViewerFixture.onEdt(() -> ((SimpleButtonAction) ViewerFixture.action(dock, "Reset view")).action(dock));
		// a reset clears the camera position and puts the origin back at the zero vector.
		assertNull(dock.getCanvas().getView().getPosition(null));
		assertEquals(new Vector32(), dock.getCanvas().getView().getOrigin(null));
	}

	@Test
	void settingsButtonOpensThe3DSettingsOnTheirViewTab() throws Exception {
		View3DDockable dock = ViewerFixture.view3D();
		ViewerFixture.onEdt(() -> ((SimpleButtonAction) ViewerFixture.action(dock, "3D settings")).action(dock));
		SettingsDialog2 dialog = DialogWatcher.await(SettingsDialog2.class);
		try {
			javax.swing.JTabbedPane tabs = PlannerFixture.find(dialog.getContentPane(), javax.swing.JTabbedPane.class).get(0);
			// the view tab is the third, or the last when there are fewer than three.
			assertEquals(Math.min(2, tabs.getTabCount() - 1), tabs.getSelectedIndex());
			assertSame(dialog, ViewerFixture.window().getMap().getSettingsDialog());
		} finally {
			ViewerFixture.onEdt(dialog::dispose);
		}
	}

	@Test
	void infoButtonTellsTheProject() throws Exception {
		View3DDockable dock = ViewerFixture.view3D();
		// invokeLater, not onEdt: the action's call may not return while the dialog is open, so
		// the test thread waits for the dialog instead.
		javax.swing.SwingUtilities.invokeLater(() -> ((SimpleButtonAction) ViewerFixture.action(dock, "Info")).action(dock));
		InfoDialog dialog = DialogWatcher.await(InfoDialog.class);
		try {
			// a null label text is joined as "null"; the "|" separators keep one label's text
			// apart from the next in the failure message.
			String texts = DialogWatcher.all(dialog, javax.swing.JLabel.class).stream().map(javax.swing.JLabel::getText)
					.map(String::valueOf).collect(java.util.stream.Collectors.joining("|"));
			assertTrue(texts.contains(ViewerFixture.project().getFileName().toString()), texts);
		} finally {
			ViewerFixture.onEdt(dialog::dispose);
		}
	}

	@Test
	void smoothingToggleShowsTheViewSmoothedAsTheWindowOpens() throws Exception {
		View3DDockable dock = ViewerFixture.view3D();
		assertEquals(Boolean.TRUE, dock.getCanvas().getSmoothing());
		// the dock's toggle (its text says the state only once it is pressed)
		assertTrue(dock.toggleAction.isSelected());
	}

	@Test
	void smoothingToggleSmoothsTheView() throws Exception {
		View3DDockable dock = ViewerFixture.view3D();
		var toggle = (bibliothek.gui.dock.action.actions.SimpleSelectableAction) ViewerFixture.action(dock, "Smoothing");
		// the toggle's text follows its state: "Not smoothed", then "Smoothed".
		ViewerFixture.onEdt(() -> toggle.setSelected(false));
		assertEquals(Boolean.FALSE, dock.getCanvas().getSmoothing());
		assertEquals("Not smoothed", toggle.getText());
		// the view smoothed again, as it starts
		ViewerFixture.onEdt(() -> toggle.setSelected(true));
		assertEquals(Boolean.TRUE, dock.getCanvas().getSmoothing());
		assertEquals("Smoothed", toggle.getText());
	}
}
