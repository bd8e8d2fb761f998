package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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
        assertNull(loaded.getProperty("material"));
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
    void aUserLinksTwoOverlappingActivitiesToAnImportedModelAndOpensTheirConflict(@TempDir Path dir) throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        ViewerFixture.importModels(dir, "gable");
        Project3 project = frame.getController();
        ProjectNode node = project.getNodes().get(project.getNodes().size() - 1);
        assertEquals("gable", node.getModel().getName());
        // two tasks of no business made with the toolbar's "New task": both a day from the planner's time
        List<EntryRecord> before = new ArrayList<>(project.getRecords(ItemKind.ACTIVITY));
        javax.swing.JButton newTask = PlannerFixture.find(frame.getContentPane(), javax.swing.JButton.class).stream()
                .filter(b -> String.valueOf(b.getToolTipText()).startsWith("New task")).findFirst().orElseThrow();
        SwingUtilities.invokeAndWait(() -> {
            newTask.doClick();
            newTask.doClick();
            frame.toFront();
            frame.getTabs().setSelectedComponent(frame.getTabs().getComponentAt(frame.getTabs().indexOfTab("Models")));
        });
        List<EntryRecord> made = new ArrayList<>(project.getRecords(ItemKind.ACTIVITY));
        made.removeAll(before);
        Activity[] works = made.toArray(new Activity[0]);
        // the model's row of the Models tab: a right click opens its menu, whose "Link activities" shows the Activities
        LinesTable models = frame.getLinesTable();
        ViewerFixture.settle();
        press(models, models.getCellRect(rowOf(models, node), 0, true), MouseEvent.BUTTON3, 1);
        ViewerFixture.onEdt(() -> {
            JMenuItem link = PlannerFixture.find(shownMenu(), JMenuItem.class).stream()
                    .filter(item -> "Link activities".equals(item.getText())).findFirst().orElseThrow();
            link.doClick();
        });
        TreeOwner table = frame.getEventsTable();
        ViewerFixture.settle();
        assertTrue(table.isShowing(), "the Activities tab is in front");
        // a click on the Linked cell of each activity links it to the model
        int linked = table.getNodeModel().getColumnIndex(TreeOwner.LINKED);
        for (Activity work : works)
            press(table, table.getCellRect(rowOf(table, work), linked, true), MouseEvent.BUTTON1, 1);
        ViewerFixture.onEdt(() -> {
            for (Activity work : works)
                assertEquals(Boolean.TRUE, table.getValueAt(rowOf(table, work), linked));
        });
        assertEquals(List.of(works[0], works[1]), node.getActivities());

        // on the Overview, a double click on the first activity opens the details of its conflict with the second
        OverviewPanel overview = frame.getOverviewPanel();
        ViewerFixture.onEdt(() -> {
            frame.getTabs().setSelectedIndex(0);
            overview.computeHeight();
            overview.revalidate();
        });
        ViewerFixture.settle();
        Point at = new Point();
        ViewerFixture.onEdt(() -> {
            int y = 30 + overview.getRows().indexOf(works[0]) * 22 + 11;
            for (int x = 0; x < overview.getWidth(); x++)
                if (overview.activityAt(x, y) == works[0])
                    at.setLocation(x, y);
        });
        press(overview, new Rectangle(at.x, at.y, 1, 1), MouseEvent.BUTTON1, 2);
        JFrame details = DialogWatcher.await(JFrame.class, f -> "Conflicts".equals(f.getTitle()));
        ViewerFixture.onEdt(() -> {
            JTable conflicts = PlannerFixture.find(details, JTable.class).get(0);
            assertEquals(1, conflicts.getRowCount());
            // an activity of no business is named by its own name
            assertEquals(works[0].getName(), conflicts.getValueAt(0, 1));
            details.dispose();
        });
    }

    // the row of the table showing the content
    private static int rowOf(SummaryTable table, Object content) {
        return table.getRowForPath(new TreePath(table.getNodeModel().getPathToRoot(table.getNodeModel().findNode(content, null))));
    }

    /** Presses and releases the mouse button in the middle of the area of the component (the clicks given), on the event thread. */
    static void press(java.awt.Component target, Rectangle area, int button, int clicks) throws Exception {
        int x = area.x + area.width / 2, y = area.y + area.height / 2;
        int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
        ViewerFixture.onEdt(() -> {
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
                target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(),
                        id == MouseEvent.MOUSE_PRESSED ? mask : 0, x, y, clicks, button == MouseEvent.BUTTON3, button));
        });
    }

    // the popup menu shown
    private static JPopupMenu shownMenu() {
        javax.swing.MenuElement[] opened = MenuSelectionManager.defaultManager().getSelectedPath();
        if (opened.length > 0 && opened[0] instanceof JPopupMenu menu && menu.isShowing())
            return menu;
        throw new AssertionError("no menu shown");
    }
}
