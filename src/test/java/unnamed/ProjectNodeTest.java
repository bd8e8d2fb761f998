package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ProjectNodeTest {

    @Test
    void savesAndLoadsItsModelAndLinks() throws Exception {
        Project3 project = new Project3(new AppContext3());
        Attachment model = new Attachment("M7", "Column");
        model.setDescription("Column C7");
        model.setValue("material", "concrete", false);
        ProjectNode node = new ProjectNode(project, model);
        node.setColor(new Color(10, 120, 200));
        Activity activity = new Activity("A7", "Pour");
        node.addActivity(activity, false);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        node.save(new DataOutputStream(bytes), null, "site", true, null);
        ProjectNode loaded = new ProjectNode(project);
        loaded.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), null, null, null);

        Attachment copy = loaded.getModel();
        assertEquals("M7", copy.getKey());
        assertEquals("Column", copy.getName());
        assertEquals("Column C7", copy.getDescription());
        assertEquals("concrete", copy.getValue("material"));
        assertEquals("A7", copy.getValue(ProjectNode.strings));
        assertEquals(new Color(10, 120, 200), loaded.getColor());
        assertEquals(List.of("A7"), loaded.getExtras());
        assertEquals(List.of("A7"), loaded.getAllItems());
    }

    @Test
    void removingAnActivityKeepsTheOthersLinks() {
        Attachment model = new Attachment("M8", "Beam");
        ProjectNode node = new ProjectNode(new Project3(new AppContext3()), model);
        Activity first = new Activity("A1", "Lift");
        Activity second = new Activity("A2", "Fix");
        node.addActivity(first, false);
        node.addActivity(second, false);
        assertEquals("A1,A2", model.getValue(ProjectNode.strings));
        assertTrue(node.removeActivity(first, false));
        assertEquals("A2", model.getValue(ProjectNode.strings));
        assertFalse(node.removeActivity(first, false));
    }

    @Test
    void highlightColoursTheModelRedAndBack() throws Exception {
        Activity activity = PlannerFixture.addLinkedActivity("Ceiling", 1, 2);
        Attachment model = activity.getModels().get(0);
        ProjectNode node = PlannerFixture.frame().getController().getNode(model);
        List<ChangeType> changes = new ArrayList<>();
        model.addChangeListener(changes::add);
        node.toggleSelected();
        assertTrue(node.isSelected());
        assertEquals(Color.RED, model.getColor());
        assertTrue(changes.contains(ChangeType.RECALCULATE_SHAPE));
        // it stays highlighted while its activity is shown
        node.toggleSelected();
        assertTrue(node.isSelected());
        activity.setVisible(false);
        node.toggleSelected();
        assertFalse(node.isSelected());
        assertEquals(Color.CYAN, model.getColor());
    }

    @Test
    void itsMenuShowsTheModelAndLinksActivities() throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        Activity activity = PlannerFixture.addLinkedActivity("Balcony", 1, 2);
        Activity other = PlannerFixture.addLinkedActivity("Railing", 2, 3);
        Attachment model = activity.getModels().get(0);
        ProjectNode node = frame.getController().getNode(model);
        SwingUtilities.invokeAndWait(() -> {
            List<MenuEntry> entries = node.buildMenuItems(null);
            assertEquals("Show model", entries.get(0).getDescription());
            assertEquals("Link activities", entries.get(entries.size() - 1).getDescription());
            entries.get(0).getAction().run();
            assertSame(model, frame.getSettings().getActiveItem());
            entries = node.buildMenuItems(null);
            entries.get(entries.size() - 1).getAction().run();
            TreeOwner table = frame.getEventsTable();
            assertSame(node, table.getTarget());
            assertTrue(SwingUtilities.isDescendingFrom(table, frame.getTabs().getSelectedComponent()));
            int row = table.getRowForPath(new javax.swing.tree.TreePath(
                    table.getNodeModel().getPathToRoot(table.getNodeModel().findNode(other, null))));
            int linked = table.getNodeModel().getColumnIndex(TreeOwner.LINKED);
            assertEquals(Boolean.FALSE, table.getValueAt(row, linked));
            table.setValueAt(Boolean.TRUE, row, linked);
            assertTrue(node.getActivities().contains(other));
        });
    }
}
