package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The point editor (captured poses), PointEditorFrame, as its main (Starter) builds it: on a new sheet of a project. */
class PointEditorFrameTest {

	private PointEditorFrame editor;

	@AfterEach
	void close() throws Exception {
		// Disposal runs on the event thread; editor is null when the constructor never ran.
		SwingUtilities.invokeAndWait(() -> {
			if (editor != null) {
				editor.dispose();
			}
		});
	}

	/**
	 * setIdentity drops any turn or scale, leaving only the translation set below.
	 */
	private static void moveTo(Item3 item, float x, float y, float z) {
		item.getMatrix().setIdentity();
		item.getMatrix().m03 = x;
		item.getMatrix().m13 = y;
		item.getMatrix().m23 = z;
	}

	@Test
	void posesCapturedOneAfterTheOtherBecomeTheStepsOfTheNewMotion() throws Exception {
		Project3 project = new Project3(new AppContext3());
		Attachment crane = new Attachment("crane", "Crane");
		project.addModel(crane);
		// This is the place OK puts the crane back to at the end.
		moveTo(crane, 1, 2, 3);
		SwingUtilities.invokeAndWait(() -> editor = new PointEditorFrame(project, null));
		List<JTextField> fields = DialogWatcher.all(editor.getContentPane(), JTextField.class);
		@SuppressWarnings("rawtypes")
		List<JComboBox> combos = DialogWatcher.all(editor.getContentPane(), JComboBox.class);
		SwingUtilities.invokeAndWait(() -> {
			// The combos are indexed by order in the content pane: 0 is the item, 2 is the
			// duration unit.
			combos.get(0).setSelectedItem("Crane"); // the start pose
			combos.get(2).setSelectedItem(DurationUnit.SECONDS);
			fields.get(0).setText("lift");
			// The crane is moved before the first Add: x is 3 more than at opening, as step 0
			// shows.
			moveTo(crane, 4, 2, 3);
			// 2 seconds become 2000 ms.
			fields.get(1).setText("2");
			fields.get(2).setText("first");
		});
		DialogWatcher.click(editor.getContentPane(), "Add pose to the motion");
		SwingUtilities.invokeAndWait(() -> {
			// z goes from 3 to 8, so step 1 records a z of 5 relative to the step before.
			moveTo(crane, 4, 2, 8);
			fields.get(1).setText("0.5");
			fields.get(2).setText("second");
		});
		DialogWatcher.click(editor.getContentPane(), "Add pose to the motion");
		assertEquals(2, editor.table.getRowCount());
		assertEquals(5.0, (Double) editor.table.getValueAt(1, 3), 1e-6, "z moved 5 since the step before");
		DialogWatcher.click(editor.getContentPane(), "OK");

		assertFalse(editor.isVisible());
		assertEquals(1, project.getCategories().size(), "the new motion is in the project");
		Category motion = project.getCategories().get(0);
		assertEquals("lift", motion.getTagline());
		List<Entry> steps = motion.getEntries();
		assertEquals(2, steps.size());
		assertEquals(3f, steps.get(0).getPosition().x, 1e-6);
		assertEquals(0f, steps.get(0).getPosition().z, 1e-6);
		assertEquals(2000L, steps.get(0).getDuration());
		assertEquals(5f, steps.get(1).getPosition().z, 1e-6);
		assertEquals(500L, steps.get(1).getDuration());
		assertEquals("second", steps.get(1).getNote());
		assertEquals(2500L, motion.getDuration());
		assertEquals(new geom.Vector32(1, 2, 3), crane.getPosition(), "OK puts the item back where it stood when the editor opened");
	}

	@Test
	void aStepsTurnShowsInDegreesAlsoWhenTheMotionIsOpenedAgain() throws Exception {
		Project3 project = new Project3(new AppContext3());
		Attachment crane = new Attachment("crane", "Crane");
		project.addModel(crane);
		SwingUtilities.invokeAndWait(() -> editor = new PointEditorFrame(project, null));
		List<JTextField> fields = DialogWatcher.all(editor.getContentPane(), JTextField.class);
		SwingUtilities.invokeAndWait(() -> {
			// A quarter turn of π/2 shows as 90 in column 4.
			crane.getMatrix().rotX((float) (Math.PI / 2)); // turned a quarter about x since the editor opened
			fields.get(1).setText("1");
		});
		DialogWatcher.click(editor.getContentPane(), "Add pose to the motion");
		assertEquals(90.0, ((Number) editor.table.getValueAt(0, 4)).doubleValue(), 1e-3);
		DialogWatcher.click(editor.getContentPane(), "OK");
		Category motion = project.getCategories().get(0);
		SwingUtilities.invokeAndWait(() -> {
			editor.dispose();
			// The editor is reopened on the saved motion; the turn must read back as 90 degrees,
			// not in radians.
			editor = new PointEditorFrame(project, motion);
		});
		assertEquals(1, editor.table.getRowCount());
		assertEquals(90.0, ((Number) editor.table.getValueAt(0, 4)).doubleValue(), 1e-3);
	}

	/**
	 * Its main opens the project of the settings, saved by the planner's "Save the project", with its objects; OK writes
	 * the motion back into its schedule file, where the planner's next start finds it, and the main ends.
	 */
	@Test
	void mainOpensTheProjectThePlannerSavedAndOkWritesTheMotionBack(@TempDir Path home) throws Exception {
		ViewerFixture.importModels(home, "crane");
		// The path is taken before reopen saves through the tool bar, and copied after, so the
		// copy holds the crane.
		Path saved = PlannerFixture.frame().getController().getScheduleFile();
		PlannerFixture.reopen();
		Path site = Files.createDirectories(home.resolve("workspace/site1"));
		Files.copy(saved, site.resolve("schedule.dat"));
		Files.createDirectories(home.resolve(".mysurvey"));
		// The workspace is the parent of site1, and project names site1, so the main opens
		// site1/schedule.dat.
		Files.writeString(home.resolve(".mysurvey/viewer.properties"), "workspace=" + site.getParent() + "\nproject=site1\n");
		Files.writeString(home.resolve(".mysurvey/defaults.properties"), "language=en\n");
		// User's main runs in its own process with this home and no input.
		StartProcess run = new StartProcess(home, User.class, "");
		assertEquals(0, run.exitStatus(), run.output());
		assertTrue(run.output().contains("picked crane"), run.output());

		Project3 next = new Project3(new AppContext3());
		assertTrue(next.loadProject(site.resolve("schedule.dat")));
		assertTrue(next.getItems().stream().anyMatch(item -> item.getLabel().equals("crane")), "the objects kept");
		// The new motion is the last category.
		Category motion = next.getCategories().get(next.getCategories().size() - 1);
		assertEquals("lift", motion.getTagline());
		assertEquals(List.of(2000L, 500L), motion.getEntries().stream().map(Entry::getDuration).toList());
		assertEquals("second", motion.getEntries().get(1).getNote());
	}

	/** A user of the main: picks the object, adds two poses with their durations and notes, and saves the motion (OK). */
	static class User {
		public static void main(String[] args) throws Exception {
			PointEditorFrame.main(args);
			// The main builds the frame itself, so this waits until it is showing.
			PointEditorFrame editor = DialogWatcher.await(PointEditorFrame.class, PointEditorFrame::isShowing);
			List<JTextField> fields = DialogWatcher.all(editor.getContentPane(), JTextField.class);
			@SuppressWarnings("rawtypes")
			List<JComboBox> combos = DialogWatcher.all(editor.getContentPane(), JComboBox.class);
			SwingUtilities.invokeAndWait(() -> {
				combos.get(0).setSelectedItem("crane");
				combos.get(2).setSelectedItem(DurationUnit.SECONDS);
				fields.get(0).setText("lift");
				// This is printed so the outer test can see that the pick ran.
				System.out.println("picked " + combos.get(0).getSelectedItem());
			});
			for (String[] pose : new String[][] { { "2", "first" }, { "0.5", "second" } }) {
				// Each pose's fields are set on the event thread before its Add click.
				SwingUtilities.invokeAndWait(() -> {
					fields.get(1).setText(pose[0]);
					fields.get(2).setText(pose[1]);
				});
				DialogWatcher.click(editor.getContentPane(), "Add pose to the motion");
			}
			DialogWatcher.click(editor.getContentPane(), "OK");
		}
	}
}
