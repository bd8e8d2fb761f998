package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ListTableMouseListenerTest {

    @Test
    void aRightClickRemovesTheTrackClickedNotTheOneSelected() throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        Project3 project = frame.getController();
        Attachment item = new Attachment("crane-2", "tower crane");
        SceneEditDialog[] dialog = new SceneEditDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            project.addModel(item);
            dialog[0] = Folder.newScene(frame);
            DialogWatcher.all(dialog[0].getContentPane(), JTextField.class).get(0).setText("Tracks");
            DialogWatcher.button(dialog[0].keyframePanel, "Details").doClick();
            DialogWatcher.all(dialog[0].getContentPane(), javax.swing.JCheckBox.class).get(0).doClick();
            for (String track : new String[] { "first", "second" }) {
                List<JComboBox> combos = DialogWatcher.all(dialog[0].keyframePanel, JComboBox.class);
                combos.get(0).setSelectedItem("tower crane");
                DialogWatcher.all(dialog[0].keyframePanel, JTextField.class).get(0).setText(track);
                DialogWatcher.button(dialog[0].getContentPane(), "Add this track").doClick();
            }
        });
        JTable table = DialogWatcher.find(dialog[0].getContentPane(), JTable.class);
        try {
            assertEquals(2, table.getRowCount());
            Robot robot = new Robot();
            DialogWatcher.clickCell(robot, table, 0, 0, InputEvent.BUTTON1_DOWN_MASK);
            DialogWatcher.until(() -> table.getSelectedRow() == 0, 5, "the first track selected");
            DialogWatcher.clickCell(robot, table, 1, 0, InputEvent.BUTTON3_DOWN_MASK);
            // answered Yes whatever the language an earlier test left
            DialogWatcher.answerOptionPane(d -> true, pane -> pane.setValue(javax.swing.JOptionPane.YES_OPTION));
            SwingUtilities.invokeAndWait(() -> {
                assertEquals(1, table.getRowCount());
                assertEquals("first", table.getValueAt(0, 1));
            });
        } finally {
            SwingUtilities.invokeAndWait(dialog[0]::dispose);
        }
    }
}
