package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The point editor (captured poses), PointEditorFrame, as its main (Starter) builds it: on a new sheet of a project. */
class PointEditorFrameTest {

	private PointEditorFrame editor;

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			if (editor != null) {
				editor.dispose();
			}
		});
	}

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
		moveTo(crane, 1, 2, 3);
		SwingUtilities.invokeAndWait(() -> editor = new PointEditorFrame(project, null));
		List<JTextField> fields = DialogWatcher.all(editor.getContentPane(), JTextField.class);
		@SuppressWarnings("rawtypes")
		List<JComboBox> combos = DialogWatcher.all(editor.getContentPane(), JComboBox.class);
		SwingUtilities.invokeAndWait(() -> {
			combos.get(0).setSelectedItem("Crane"); // the start pose
			combos.get(2).setSelectedItem(DurationUnit.SECONDS);
			fields.get(0).setText("lift");
			moveTo(crane, 4, 2, 3);
			fields.get(1).setText("2");
			fields.get(2).setText("first");
		});
		DialogWatcher.click(editor.getContentPane(), "Add pose to the motion");
		SwingUtilities.invokeAndWait(() -> {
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
			crane.getMatrix().rotX((float) (Math.PI / 2)); // turned a quarter about x since the editor opened
			fields.get(1).setText("1");
		});
		DialogWatcher.click(editor.getContentPane(), "Add pose to the motion");
		assertEquals(90.0, ((Number) editor.table.getValueAt(0, 4)).doubleValue(), 1e-3);
		DialogWatcher.click(editor.getContentPane(), "OK");
		Category motion = project.getCategories().get(0);
		SwingUtilities.invokeAndWait(() -> {
			editor.dispose();
			editor = new PointEditorFrame(project, motion);
		});
		assertEquals(1, editor.table.getRowCount());
		assertEquals(90.0, ((Number) editor.table.getValueAt(0, 4)).doubleValue(), 1e-3);
	}
}
