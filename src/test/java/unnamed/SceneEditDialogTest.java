package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SceneEditDialogTest {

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
                List<JComboBox> combos = DialogWatcher.all(dialog[0].getContentPane(), JComboBox.class);
                combos.get(0).setSelectedItem("crane");
                combos.get(1).setSelectedItem("hoist");
                // the form's fields: its name, the time offset, x, y, z
                List<JTextField> form = DialogWatcher.all(dialog[0].keyframePanel, JTextField.class);
                form.get(1).setText("2");
                combos.get(2).setSelectedItem(DurationUnit.SECONDS);
                DialogWatcher.all(dialog[0].getContentPane(), JRadioButton.class).get(1).setSelected(true);
                DialogWatcher.button(dialog[0].getContentPane(), "Add this track").doClick();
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
            project.deleteNode(scene);
        } finally {
            SwingUtilities.invokeAndWait(dialog[0]::dispose);
        }
    }
}
