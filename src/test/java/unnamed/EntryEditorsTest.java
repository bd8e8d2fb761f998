package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The editors of the timeline's scenes and tracks: events, conditions and the parent picker. */
class EntryEditorsTest {

    @Test
    void aNewEventOfTheSceneKeepsItsNameAndTheTimePicked() throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        Project3 project = frame.getController();
        TimelineNode node = TimelineNodeTest.track(project, new Attachment("ev", "crate"));
        Folder scene = (Folder) node.getFolder();
        EventEditFrame editor = null;
        try {
            PlannerFixture.choose(scene.getMenuItems(null), "New event");
            editor = DialogWatcher.await(EventEditFrame.class);
            EventEditFrame window = editor;
            DialogWatcher.onEdt(() -> DialogWatcher.find(window, JTextField.class).setText("launch"));
            SwingUtilities.invokeLater(() -> DialogWatcher.button(window, "Set the time...").doClick());
            DateTimeDialog clock = DialogWatcher.await(DateTimeDialog.class);
            List<JSpinner> spinners = DialogWatcher.all(clock, JSpinner.class);
            DialogWatcher.onEdt(() -> {
                spinners.get(0).setValue(23);
                spinners.get(0).setValue(spinners.get(0).getNextValue());
                spinners.get(1).setValue(30);
                DialogWatcher.button(clock, "OK").doClick();
            });
            DialogWatcher.onEdt(() -> DialogWatcher.button(window, "OK").doClick());
            assertFalse(window.isVisible());
            // a second "New event" adds another one
            PlannerFixture.choose(scene.getMenuItems(null), "New event");
            EventEditFrame second = DialogWatcher.await(EventEditFrame.class);
            DialogWatcher.onEdt(() -> {
                assertEquals("", DialogWatcher.find(second, JTextField.class).getText());
                DialogWatcher.find(second, JTextField.class).setText("landing");
                DialogWatcher.button(second, "OK").doClick();
                second.dispose();
            });

            Folder read = PlannerFixture.reopen().getFolders().get(project.getFolders().indexOf(scene));
            assertEquals(List.of("launch", "landing"), read.getEvents().stream().map(EventRecord::getText).toList());
            EventRecord record = read.getEvents().get(0);
            assertEquals(0, record.getStartTime().get(Calendar.HOUR_OF_DAY), "23 steps on to 0");
            assertEquals(30, record.getStartTime().get(Calendar.MINUTE));
        } finally {
            if (editor != null) {
                editor.dispose();
            }
            project.deleteNode(scene);
        }
    }

    @Test
    void theConditionEditorAddsAConditionToTheNodeAndItsTable() throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        Project3 project = frame.getController();
        TimelineNode node = TimelineNodeTest.track(project, new Attachment("cd", "gate"));
        EntryEditorFrame[] editor = new EntryEditorFrame[1];
        try {
            DialogWatcher.onEdt(() -> {
                TreeActions.showEditor(frame, node);
            });
            editor[0] = DialogWatcher.await(EntryEditorFrame.class);
            DialogWatcher.onEdt(() -> {
                List<JTextField> fields = DialogWatcher.all(editor[0], JTextField.class);
                assertEquals("gate", fields.get(0).getText(), "the name of the node's object");
                fields.get(1).setText("closed at night");
                DialogWatcher.button(editor[0], "Add").doClick();
            });
            assertEquals(1, node.getConditions().size());
            Entry2 entry = node.getConditions().get(0);
            assertEquals("1", entry.getId());
            assertEquals("closed at night", entry.getText());
            JTable table = DialogWatcher.find(editor[0], JTable.class);
            assertEquals(1, table.getRowCount());
            assertEquals("closed at night", table.getValueAt(0, 1));
            Folder read = PlannerFixture.reopen().getFolders().get(project.getFolders().indexOf(node.getFolder()));
            assertEquals("closed at night", ((TimelineNode) read.getChildren().get(0)).getConditions().get(0).getText());
        } finally {
            if (editor[0] != null) {
                editor[0].dispose();
            }
            project.deleteNode(node.getFolder());
        }
    }

    @Test
    void theConditionEditorOfNoNodeShowsAnEmptyTable() throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        EntryEditorFrame[] editor = new EntryEditorFrame[1];
        try {
            DialogWatcher.onEdt(() -> {
                editor[0] = new EntryEditorFrame("Conditions", frame, null);
                editor[0].buildUi();
            });
            assertEquals(0, DialogWatcher.find(editor[0], JTable.class).getRowCount());
        } finally {
            if (editor[0] != null) {
                DialogWatcher.onEdt(editor[0]::dispose);
            }
        }
    }

    @Test
    void addTrackMakesATrackFollowingTheOneWhosePickerListsTheSceneAndTheTrackIsReadAgain(@TempDir Path dir) throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        Project3 project = frame.getController();
        Category motion = new Category(project, 53, "roll");
        motion.getEntries().add(new Entry(1, motion, 5, 0, 0, 0, "z", 1000, ""));
        // the objects are two models imported in the viewer
        ViewerFixture.importModels(dir, "drum", "trolley");
        SwingUtilities.invokeAndWait(() -> project.addCategory(motion));
        Folder scene = SceneEditDialogTest.addScene(frame, "Rolling", "drum", "roll", "drum roll");
        TimelineNode first = (TimelineNode) scene.getChildren().get(0);
        NodeEditDialog[] dialog = new NodeEditDialog[1];
        try {
            PlannerFixture.choose(first.getMenuItems(null), "Add track");
            dialog[0] = DialogWatcher.await(NodeEditDialog.class);
            DialogWatcher.onEdt(() -> {
                DialogWatcher.find(dialog[0], JComboBox.class).setSelectedItem("trolley");
                DialogWatcher.find(dialog[0], JTextField.class).setText("trolley after");
                DialogWatcher.button(dialog[0], "Details").doClick();
                DialogWatcher.button(dialog[0], "Tracks...").doClick();
            });
            ItemPickerFrame picker = DialogWatcher.await(ItemPickerFrame.class);
            DialogWatcher.onEdt(() -> {
                assertEquals("drum roll", DialogWatcher.find(picker, JComboBox.class).getSelectedItem());
                picker.dispose();
                DialogWatcher.button(dialog[0], "OK").doClick();
            });
            Folder read = PlannerFixture.scene(PlannerFixture.reopen(), "Rolling");
            TimelineNode added = (TimelineNode) read.getChildren().get(1);
            assertEquals("trolley after", added.getName());
            assertEquals("trolley", added.getNode().getName());
            assertSame(read.getChildren().get(0), added.getLinks().get(0), "it follows the track it was added to");
        } finally {
            if (dialog[0] != null) {
                DialogWatcher.onEdt(dialog[0]::dispose);
            }
            project.deleteNode(scene);
        }
    }

    @Test
    void theParentPickerHangsTheNodeOnTheChosenOne() throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        Project3 project = frame.getController();
        TimelineNode node = TimelineNodeTest.track(project, new Attachment("pp", "wheel"));
        Folder scene = (Folder) node.getFolder();
        TimelineNode other = axleBeside(node, project, "pq");
        ItemPickerFrame[] picker = new ItemPickerFrame[1];
        try {
            DialogWatcher.onEdt(() -> picker[0] = new ItemPickerFrame("Parent", project, node));
            DialogWatcher.onEdt(() -> {
                JComboBox<?> combo = DialogWatcher.find(picker[0], JComboBox.class);
                assertEquals(1, combo.getItemCount(), "the other nodes of the scene, not the node itself");
                assertEquals("axle", combo.getSelectedItem());
                DialogWatcher.button(picker[0], "OK").doClick();
            });
            assertSame(other, node.getParent());
            assertTrue(other.getChildren().contains(node));
        } finally {
            picker[0].dispose();
            project.deleteNode(scene);
        }
    }

    @Test
    void theParentPickersAddListsTheChosenNodeWithItsTransitionAsTheRowsBuiltWithIt() throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        Project3 project = frame.getController();
        TimelineNode node = TimelineNodeTest.track(project, new Attachment("pa", "wheel"));
        Folder scene = (Folder) node.getFolder();
        TimelineNode other = axleBeside(node, project, "pb");
        other.setMotion(node.getMotion());
        other.attributes.put("transition", "fade");
        ItemPickerFrame[] picker = new ItemPickerFrame[1];
        try {
            DialogWatcher.onEdt(() -> picker[0] = new ItemPickerFrame("Parent", project, node));
            DialogWatcher.onEdt(() -> {
                DialogWatcher.button(picker[0], "Add").doClick();
                JTable table = DialogWatcher.find(picker[0], JTable.class);
                assertEquals(1, table.getRowCount());
                assertEquals("fade", table.getModel().getValueAt(0, 6), "the Transition column");
            });
        } finally {
            picker[0].dispose();
            project.deleteNode(scene);
        }
    }

    // a second track, "axle", in the scene of the node's track
    private static TimelineNode axleBeside(TimelineNode node, Project3 project, String id) {
        Folder scene = (Folder) node.getFolder();
        TimelineNode other = new TimelineNode(scene, project);
        other.setName("axle");
        other.setNode(new Attachment(id, "axle"));
        ArrayList<TimelineNode> tracks = new ArrayList<>();
        tracks.add(other);
        scene.addItems(tracks);
        return other;
    }
}
