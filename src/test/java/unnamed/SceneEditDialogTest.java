package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SceneEditDialogTest {

    /** Makes a scene through "New scene" with one track of the object and the motion (null: the one offered); the scene. */
    static Folder addScene(MainFrame5 frame, String name, String object, String motion, String track) throws Exception {
        // A local written inside a lambda has to be held in an array.
        SceneEditDialog[] dialog = new SceneEditDialog[1];
        // All the steps run on the event thread and are finished before the scene is looked up.
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = Folder.newScene(frame);
            DialogWatcher.all(dialog[0].getContentPane(), JTextField.class).get(0).setText(name);
            DialogWatcher.button(dialog[0].keyframePanel, "Details").doClick();
            DialogWatcher.all(dialog[0].getContentPane(), javax.swing.JCheckBox.class).get(0).doClick();
            addTrack(dialog[0], object, motion, track);
            DialogWatcher.button(dialog[0].getContentPane(), "OK").doClick();
            dialog[0].dispose();
        });
        // Read back from the controller under the name typed.
        return PlannerFixture.scene(frame.getController(), name);
    }

    /** Chooses the object and the motion (null: as offered) in the dialog's track form, names the track and adds it. */
    private static void addTrack(SceneEditDialog dialog, String object, String motion, String track) {
        // The first combo is the object, the second the motion.
        List<JComboBox> combos = DialogWatcher.all(dialog.keyframePanel, JComboBox.class);
        combos.get(0).setSelectedItem(object);
        if (motion != null) {
            combos.get(1).setSelectedItem(motion);
        }
        DialogWatcher.all(dialog.keyframePanel, JTextField.class).get(0).setText(track);
        DialogWatcher.button(dialog.getContentPane(), "Add this track").doClick();
    }

    @Test
    void motionsMadeFromTheTrackFormMoveTheTracksOfTheSceneReadAgain(@TempDir Path dir) throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        Project3 project = frame.getController();
        // Copied before the test adds motions, so the finally block can put the list back.
        List<Category> earlier = new java.util.ArrayList<>(project.getCategories());
        SceneEditDialog[] dialog = new SceneEditDialog[1];
        // the objects are two models imported in the viewer; a motion made before
        ViewerFixture.importModels(dir, "beam", "column");
        SwingUtilities.invokeAndWait(() -> {
            project.addCategory(new Category(project, 60, "drift"));
            dialog[0] = Folder.newScene(frame);
            DialogWatcher.all(dialog[0].getContentPane(), JTextField.class).get(0).setText("Hoisting");
            DialogWatcher.button(dialog[0].keyframePanel, "Details").doClick();
            DialogWatcher.all(dialog[0].getContentPane(), javax.swing.JCheckBox.class).get(0).doClick();
            addTrack(dialog[0], "beam", null, "waiting");
        });
        // The motion combo, watched below as the new motions get offered.
        JComboBox<?> motions = DialogWatcher.all(dialog[0].keyframePanel, JComboBox.class).get(1);
        try {
            for (String metres : new String[] { "4", "6" }) {
                // with no motion chosen, "Segments" opens the sheet of a new one
                SwingUtilities.invokeLater(() -> DialogWatcher.button(dialog[0].keyframePanel, "Segments").doClick());
                EntryEditorFrame2 sheet = DialogWatcher.await(EntryEditorFrame2.class);
                SwingUtilities.invokeAndWait(() -> {
                    List<JTextField> fields = DialogWatcher.all(sheet, JTextField.class);
                    // The fourth value is the metres. The second pass's 6 comes back below as the
                    // y of the slide motion's first entry.
                    String[] values = { "up", "0", "0", metres, "0", "2", "" };
                    for (int i = 0; i < values.length; i++) {
                        fields.get(i).setText(values[i]);
                    }
                    DialogWatcher.button(sheet, "Add").doClick();
                    DialogWatcher.button(sheet, "Create").doClick();
                });
                // offered after the entry of no motion, which stays chosen
                DialogWatcher.until(() -> motions.getItemCount() == project.getCategories().size() + 1, 10, "the new motion offered");
            }
            int made = motions.getItemCount();
            // The two newest motions are the last two items: lift from the 4 m pass, slide from
            // the 6 m one.
            String lift = (String) motions.getItemAt(made - 2), slide = (String) motions.getItemAt(made - 1);
            SwingUtilities.invokeAndWait(() -> {
                addTrack(dialog[0], "beam", lift, "lift");
                addTrack(dialog[0], "column", slide, "slide");
                // Row 1 is the second track, and "lift" is the name it was given.
                assertEquals("lift", DialogWatcher.find(dialog[0].getContentPane(), JTable.class).getValueAt(1, 1));
                DialogWatcher.button(dialog[0].getContentPane(), "OK").doClick();
            });
            // Reopened, so the assertions read the scene as it was saved.
            Folder scene = PlannerFixture.scene(PlannerFixture.reopen(), "Hoisting");
            assertEquals(List.of("waiting", "lift", "slide"), scene.getChildren().stream().map(TreeEntry::getName).toList());
            assertNull(((TimelineNode) scene.getChildren().get(0)).getMotion(), "kept without a motion");
            // Index 2 is the slide track, on the column model.
            TimelineNode second = (TimelineNode) scene.getChildren().get(2);
            assertEquals("column", second.getNode().getName());
            assertEquals(slide, second.getMotion().getName());
            assertEquals(6, second.getMotion().getEntries().get(0).getPosition().y, 1e-6, "the height typed");
            assertEquals(2000, second.getEndCalendar().getTimeInMillis() - second.getStart().getTimeInMillis());
        } finally {
            // Runs even on failure: the dialog is disposed, and the motions added and the scene
            // named Hoisting are removed.
            SwingUtilities.invokeAndWait(dialog[0]::dispose);
            project.getCategories().retainAll(earlier);
            project.getFolders().removeIf(f -> f.getName().equals("Hoisting"));
        }
    }

    @Test
    void aNewSceneGetsItsNameSequencerAndTheTrackOfTheForm() throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        Project3 project = frame.getController();
        Attachment item = new Attachment("crane-1", "crane");
        Category motion = new Category(project, 11, "hoist");
        motion.getEntries().add(new Entry(1, motion, 0, 0, 4, 0, "z", 3000, ""));
        SceneEditDialog[] dialog = new SceneEditDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            project.addModel(item);
            project.addCategory(motion);
            dialog[0] = Folder.newScene(frame);
        });
        try {
            SwingUtilities.invokeAndWait(() -> {
                List<JTextField> fields = DialogWatcher.all(dialog[0].getContentPane(), JTextField.class);
                fields.get(0).setText("Site");
                DialogWatcher.button(dialog[0].keyframePanel, "Details").doClick();
                ((javax.swing.JCheckBox) DialogWatcher.all(dialog[0].getContentPane(), javax.swing.JCheckBox.class)
                        .get(0)).doClick();
                // The combos in order: object, motion, time unit.
                List<JComboBox> combos = DialogWatcher.all(dialog[0].getContentPane(), JComboBox.class);
                combos.get(0).setSelectedItem("crane");
                combos.get(1).setSelectedItem("hoist");
                // the form's fields: its name, the time offset, x, y, z
                List<JTextField> form = DialogWatcher.all(dialog[0].keyframePanel, JTextField.class);
                // 2 with the unit in seconds gives the time offset of 2000 asserted below.
                form.get(1).setText("2");
                combos.get(2).setSelectedItem(DurationUnit.SECONDS);
                // The second radio, which gives the sequencer asserted below.
                DialogWatcher.all(dialog[0].getContentPane(), JRadioButton.class).get(1).setSelected(true);
                DialogWatcher.button(dialog[0].getContentPane(), "Add this track").doClick();
                // Add this track puts exactly one row in the table.
                assertEquals(1, DialogWatcher.find(dialog[0].getContentPane(), JTable.class).getRowCount());
                DialogWatcher.button(dialog[0].getContentPane(), "OK").doClick();
            });
            Folder scene = project.getFolders().stream().filter(f -> f.getName().equals("Site")).findFirst()
                    .orElseThrow();
            assertEquals(SequencerType.Sequenceur_Camera, scene.getSequencerType());
            assertEquals(1, scene.getChildren().size());
            TimelineNode track = (TimelineNode) scene.getChildren().get(0);
            assertSame(item, track.getNode());
            assertSame(motion, track.getMotion());
            assertEquals(2000, track.getTimeOffset());
            assertFalse(dialog[0].isVisible());
            // Deleted only when every assertion passed. The dialog is disposed in any case.
            project.deleteNode(scene);
        } finally {
            SwingUtilities.invokeAndWait(dialog[0]::dispose);
        }
    }
}
