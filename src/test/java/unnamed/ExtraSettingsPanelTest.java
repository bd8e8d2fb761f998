package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The info editor of a timeline node: its parent and its keys (target, span), and the key table's clicks. */
class ExtraSettingsPanelTest {

    /** A track "wheel" and, in its scene, a track "axle". */
    private static TimelineNode[] tracks(Project3 project) {
        TimelineNode node = TimelineNodeTest.track(project, new Attachment("kw", "wheel"));
        Folder scene = (Folder) node.getFolder();
        TimelineNode other = new TimelineNode(scene, project);
        other.setName("axle");
        other.setNode(new Attachment("ka", "axle"));
        ArrayList<TimelineNode> more = new ArrayList<>();
        more.add(other);
        scene.addItems(more);
        // The track whose editor is opened comes first, and the other track second.
        return new TimelineNode[] { node, other };
    }

    private static ExtraSettingsPanel openInfo(TimelineNode node) throws Exception {
        PlannerFixture.choose(node.getMenuItems(null), "Info");
        return DialogWatcher.await(ExtraSettingsPanel.class);
    }

    @Test
    void theInfoEditorAddsAKeyOnTheChosenTargetAndAppliesTheParent() throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        Project3 project = frame.getController();
        TimelineNode[] t = tracks(project);
        ExtraSettingsPanel[] panel = new ExtraSettingsPanel[1];
        try {
            panel[0] = openInfo(t[0]);
            DialogWatcher.onEdt(() -> {
                JComboBox<?> targets = panel[0].nameCombo;
                // The target combo lists only the other tracks of the scene, not the node itself.
                assertEquals(1, targets.getItemCount(), "the other tracks of the scene");
                assertEquals("axle", targets.getSelectedItem());
                panel[0].textField.setText("rides on the axle");
                DialogWatcher.button(panel[0], "Add key").doClick();
            });
            assertEquals(1, t[0].getKeys().size());
            Reservation key = t[0].getKeys().get(0);
            assertSame(t[1], key.getTarget());
            assertEquals("rides on the axle", key.getNote());
            // With no span entered, the key starts at the node's start time.
            assertEquals(t[0].getStartTime(), key.getStart(), "the node's whole span by default");
            JTable table = panel[0].table;
            assertEquals(1, table.getRowCount());
            // Column 2 of the key table shows the target's name.
            assertEquals("axle", table.getValueAt(0, 2));
            Folder read = PlannerFixture.reopen().getFolders().get(project.getFolders().indexOf(t[0].getFolder()));
            Reservation kept = ((TimelineNode) read.getChildren().get(0)).getKeys().get(0);
            // After reopening, the key's target is the reread track, not the object from before.
            assertSame(read.getChildren().get(1), kept.getTarget());
            assertEquals("rides on the axle", kept.getNote());

            // Apply sets the key's target track as the node's parent and closes the editor.
            DialogWatcher.onEdt(() -> DialogWatcher.button(panel[0], "Apply").doClick());
            assertSame(t[1], t[0].getParent());
            assertTrue(t[1].getChildren().contains(t[0]));
            assertFalse(panel[0].isVisible());
        } finally {
            if (panel[0] != null) {
                panel[0].dispose();
            }
            project.deleteNode(t[0].getFolder());
        }
    }

    @Test
    void aRightClickOnTheTargetCellAppliesTheChosenTrackToThatKey() throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        Project3 project = frame.getController();
        TimelineNode[] t = tracks(project);
        // A key with a null target shows an empty target cell.
        t[0].getKeys().add(new Reservation("0", null, t[0].getStartTime(), t[0].getEndTime()));
        ExtraSettingsPanel[] panel = new ExtraSettingsPanel[1];
        JFrame chooser = null;
        try {
            panel[0] = openInfo(t[0]);
            JTable table = panel[0].table;
            assertEquals("", table.getValueAt(0, 2), "no target yet");
            // invokeLater, so the test thread can await the chooser frame that the press opens.
            SwingUtilities.invokeLater(() -> {
                // Row 0, column 2, the target cell, is selected before the press.
                table.changeSelection(0, 2, false, false);
                // A right-button press at (5, 5) with one click, marked as a popup trigger.
                MouseEvent press = new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3);
                // Only the table's TableRowMouseListener is handed the press, directly, rather
                // than through event dispatch.
                for (var l : table.getMouseListeners()) {
                    if (l instanceof TableRowMouseListener) {
                        l.mousePressed(press);
                    }
                }
            });
            chooser = DialogWatcher.await(JFrame.class, f -> "Target".equals(f.getTitle()));
            JFrame window = chooser;
            DialogWatcher.onEdt(() -> {
                assertEquals("axle", panel[0].listCombo.getSelectedItem());
                DialogWatcher.button(window, "Apply").doClick();
            });
            assertSame(t[1], t[0].getKeys().get(0).getTarget());
            assertEquals("axle", table.getValueAt(0, 2));
            assertFalse(window.isVisible());
        } finally {
            if (chooser != null) {
                chooser.dispose();
            }
            if (panel[0] != null) {
                panel[0].dispose();
            }
            project.deleteNode(t[0].getFolder());
        }
    }

    @Test
    void theLinkedChoiceEnablesThePointsButtonAndTheFixedOneDisablesIt() throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        Project3 project = frame.getController();
        TimelineNode[] t = tracks(project);
        ExtraSettingsPanel[] panel = new ExtraSettingsPanel[1];
        // The flag is global and turns on the link options. It is switched off again in finally so
        // other tests see the default.
        Edition.MY4D_EXTENDED.setEnabled(true);
        try {
            panel[0] = openInfo(t[0]);
            DialogWatcher.onEdt(() -> {
                JButton points = panel[0].actionButton;
                // The points button starts disabled and is enabled only while "Linked" is chosen.
                assertFalse(points.isEnabled());
                DialogWatcher.button(panel[0], "Link options").doClick();
                DialogWatcher.button(panel[0], "Linked").doClick();
                assertTrue(points.isEnabled());
                assertTrue(panel[0].filterCombo.isEnabled());
                ((JRadioButton) DialogWatcher.button(panel[0], "Fixed")).doClick();
                assertFalse(points.isEnabled());
                assertFalse(panel[0].filterCombo.isEnabled());
            });
        } finally {
            Edition.MY4D_EXTENDED.setEnabled(false);
            if (panel[0] != null) {
                // The sub-dialog opened by "Link options" is a separate window and must be
                // disposed too.
                panel[0].subDialog.dispose();
                panel[0].dispose();
            }
            project.deleteNode(t[0].getFolder());
        }
    }

    @Test
    void clearRemovesEveryKeyOfTheNode() throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        Project3 project = frame.getController();
        TimelineNode[] t = tracks(project);
        // Two keys with targets, spanning 0–10 and 10–20, for the clear to remove.
        t[0].getKeys().add(new Reservation("0", t[1], 0, 10));
        t[0].getKeys().add(new Reservation("1", t[1], 10, 20));
        ExtraSettingsPanel[] panel = new ExtraSettingsPanel[1];
        try {
            panel[0] = openInfo(t[0]);
            assertEquals(2, panel[0].table.getRowCount());
            DialogWatcher.onEdt(() -> {
                panel[0].defaultCheck.doClick();
                DialogWatcher.button(panel[0], "Clear keys").doClick();
            });
            assertTrue(t[0].getKeys().isEmpty());
            assertEquals(0, panel[0].table.getRowCount());
        } finally {
            if (panel[0] != null) {
                panel[0].dispose();
            }
            project.deleteNode(t[0].getFolder());
        }
    }
}
