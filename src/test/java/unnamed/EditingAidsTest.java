package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

import org.jogamp.vecmath.Point3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The editing aids of the viewer window: the transform panel's nudges and the creation-mode bar. */
class EditingAidsTest {

	/**
	 * Read when the test instance is made and put back after each test, so a test that changes the
	 * unit leaves no trace.
	 */
	private final LengthUnit unit = Settings2.unit;

	@AfterEach
	void restore() {
		Settings2.unit = unit;
		AppRegistry.setSelection(null);
		TransformHandle.current().transformMode = TransformMode.DEFAULT;
		Debug.SMART_ONLY.setEnabled(false);
	}

	@Test
	void nudgeMovesTheSelectedItemAlongTheChosenAxisByTheStepInTheUsersUnit() throws Exception {
		AppContext4 env = ViewerFixture.env();
		List<Point3f> points = new ArrayList<>(List.of(new Point3f(0, 0, 0), new Point3f(1, 0, 0)));
		Polyline line = new Polyline(null, "pipe", "", points, false, 0.1f, AppEnvironment.getInstance().getLocation());
		AppRegistry.setSelection(line);
		TransformHandle.current().transformMode = TransformMode.TRANSLATE;
		Settings2.unit = LengthUnit.CENTIMETER;
		// An array holder, because a lambda run on the event thread cannot assign a local.
		TransformPanel[] panel = new TransformPanel[1];
		ViewerFixture.onEdt(() -> {
			panel[0] = new TransformPanel(env, null, "Nudge", 0, 0);
			// 50 cm is 0.5 units, which is the distance each click moves the points.
			panel[0].getSpinner().setValue(50.0);
		});
		List<JButton> buttons = steps(panel[0]);
		JButton minus = buttons.get(0);
		JButton plus = buttons.get(1);
		ViewerFixture.onEdt(plus::doClick);
		// along the first axis, the step goes the axis' other way
		assertEquals(-0.5f, points.get(0).x, 1e-5);
		assertEquals(0.5f, points.get(1).x, 1e-5);
		List<JToggleButton> axes = PlannerFixture.find(panel[0], JToggleButton.class);
		ViewerFixture.onEdt(axes.get(1)::doClick);
		ViewerFixture.onEdt(minus::doClick);
		assertEquals(-0.5f, points.get(0).y, 1e-5);
		ViewerFixture.onEdt(axes.get(2)::doClick);
		ViewerFixture.onEdt(plus::doClick);
		assertEquals(0.5f, points.get(0).z, 1e-5);
	}

	@Test
	void nudgeDoesNothingWithoutATransformMode() throws Exception {
		AppContext4 env = ViewerFixture.env();
		List<Point3f> points = new ArrayList<>(List.of(new Point3f(0, 0, 0)));
		AppRegistry.setSelection(new Polyline(null, "pipe", "", points, false, 0.1f, AppEnvironment.getInstance().getLocation()));
		TransformPanel[] panel = new TransformPanel[1];
		ViewerFixture.onEdt(() -> panel[0] = new TransformPanel(env, null, "Nudge", 0, 0));
		ViewerFixture.onEdt(steps(panel[0]).get(1)::doClick);
		assertEquals(new Point3f(0, 0, 0), points.get(0));
	}

	@Test
	void nudgeMovesTheSelectedItemAfterThe3DViewWasUndockedAndDockedAgain() throws Exception {
		ViewerWindow window = ViewerFixture.window();
		View3DDockable dock = window.getView3D();
		JToggleButton toggle = PlannerFixture.find(window.getToolBar(), JToggleButton.class).stream()
				.filter(b -> b.isSelected() == (dock.getDockParent() != null)).findFirst().orElseThrow();
		// two presses the event thread takes one after the other (a quick double click): undocked, docked again
		ViewerFixture.onEdt(() -> {
			// Queued from within an event, so both presses run after it, one right after the
			// other, with no repaint in between.
			javax.swing.SwingUtilities.invokeLater(toggle::doClick);
			javax.swing.SwingUtilities.invokeLater(toggle::doClick);
		});
		ViewerFixture.settle();
		assertNotNull(dock.getDockParent());
		assertTrue(dock.getCanvas().isReady() && dock.getCanvas().getView().getWidth() > 0, "the docked 3D view is drawn");
		List<Point3f> points = new ArrayList<>(List.of(new Point3f(0, 0, 0)));
		AppRegistry.setSelection(new Polyline(null, "pipe", "", points, false, 0.1f, AppEnvironment.getInstance().getLocation()));
		TransformHandle.current().transformMode = TransformMode.TRANSLATE;
		ViewerFixture.onEdt(steps(window.getNudges()).get(1)::doClick);
		assertNotEquals(new Point3f(0, 0, 0), points.get(0));
	}

	// the panel's - and + buttons (not the spinner's arrows)
	static List<JButton> steps(TransformPanel panel) {
		// Excludes the spinner's arrow buttons, which are also JButtons; the panel's minus and
		// plus are then first and second.
		return PlannerFixture.find(panel, JButton.class).stream()
				.filter(b -> javax.swing.SwingUtilities.getAncestorOfClass(javax.swing.JSpinner.class, b) == null).toList();
	}

	@Test
	void creationModeButtonChoosesWhatAClickCreates() throws Exception {
		AppContext4 env = ViewerFixture.env();
		// restore turns this off again after the test.
		Debug.SMART_ONLY.setEnabled(true);
		ModeRadioPanel[] bar = new ModeRadioPanel[1];
		ViewerFixture.onEdt(() -> bar[0] = new ModeRadioPanel(env, 32));
		List<JRadioButton> modes = PlannerFixture.find(bar[0], JRadioButton.class);
		assertTrue(modes.get(0).isSelected(), "the select mode is chosen first");
		JRadioButton point = modes.stream().filter(b -> "CREATE_POINT".equals(b.getActionCommand())).findFirst()
				.orElseThrow();
		ViewerFixture.onEdt(point::doClick);
		assertEquals(3201, env.getCreationMode());
		assertTrue(env.isEditing());
		assertTrue(modes.stream().noneMatch(b -> b.getActionCommand().startsWith("VOLUME")),
				"the basic set offers no volume objects");
		// Sending the event with no class ends editing.
		ViewerFixture.onEdt(() -> env.dispatch(EventKind.SET_ITEM_CREATE_MODE_CLASS, null));
		assertFalse(env.isEditing());
	}
}
