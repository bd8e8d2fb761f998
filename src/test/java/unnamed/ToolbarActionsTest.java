package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import projectserver.ProjectServer;

class ToolbarActionsTest {

    /** Clicks the toolbar button of the action's class. */
    private static void click(MainFrame5 frame, Class<? extends ActionListener> action) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (AbstractButton button : PlannerFixture.find(frame.getContentPane(), AbstractButton.class)) {
                for (ActionListener listener : button.getActionListeners()) {
                    if (action.isInstance(listener)) {
                        button.doClick();
                        return;
                    }
                }
            }
            fail("no button for " + action.getSimpleName());
        });
    }

    @Test
    void newWeekAddsAWeekShownInItsTable() throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        Project3 project = frame.getController();
        int weeks = project.getRecords(ItemKind.WEEK).size();
        click(frame, ToolAction2.class);
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(weeks + 1, project.getRecords(ItemKind.WEEK).size());
            EntryRecord week = project.getRecords(ItemKind.WEEK).get(weeks);
            assertEquals(7 * 86_400_000L, week.getEnd().getTime() - week.getStart().getTime());
            assertNotNull(frame.getTradesTable().getNodeModel().findNode(week, null));
        });
    }

    @Test
    void newTaskBelongsToTheSelectedBusiness() throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        Activity activity = PlannerFixture.addLinkedActivity("Facade", 1, 3);
        Project3 project = frame.getController();
        SwingUtilities.invokeAndWait(() -> assertTrue(frame.applyFilter(activity.getOwner().getKey())));
        click(frame, ToolAction6.class);
        SwingUtilities.invokeAndWait(() -> {
            java.util.List<EntryRecord> tasks = project.getRecords(ItemKind.ACTIVITY);
            assertSame(activity.getOwner(), tasks.get(tasks.size() - 1).getOwner());
        });
    }

    @Test
    void alwaysOnTopFollowsItsToggle() throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        click(frame, ToolAction1.class);
        SwingUtilities.invokeAndWait(() -> assertTrue(frame.isAlwaysOnTop()));
        click(frame, ToolAction1.class);
        SwingUtilities.invokeAndWait(() -> assertFalse(frame.isAlwaysOnTop()));
    }

    @Test
    void uploadThenDownloadRestoresTheSchedule() throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        Activity activity = PlannerFixture.addLinkedActivity("Piles", 0, 2);
        ProjectServer server = new ProjectServer(0);
        server.start();
        Object before = frame.getProperties().get("server.url");
        try {
            frame.getProperties().put("server.url", server.getUrl());
            click(frame, ToolAction13.class);
            // kept under the open project's name
            assertTrue(server.getSchedules().containsKey(ViewerFixture.project().getFileName().toString()));
            activity.setName("renamed");
            click(frame, ToolAction11.class);
            assertEquals("Piles", frame.getController().getRecord(activity.getKey()).getName());
        } finally {
            frame.getProperties().put("server.url", before);
            server.stop();
        }
    }

    @Test
    void downloadTellsWhenTheServerHasNoSchedule() throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        ProjectServer server = new ProjectServer(0);
        server.start();
        Object before = frame.getProperties().get("server.url");
        try {
            frame.getProperties().put("server.url", server.getUrl());
            click(frame, ToolAction11.class);
            assertTrue(Notifier.current().getLast().toString().contains("404"));
        } finally {
            frame.getProperties().put("server.url", before);
            server.stop();
        }
    }

    @Test
    void aStashedProjectImportsWithItsModelsAndLinks() throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        Activity activity = PlannerFixture.addLinkedActivity("Beams", 3, 5);
        Project3 project = frame.getController();
        ByteArrayOutputStream archive = new ByteArrayOutputStream();
        project.exportArchive(new ExportWriter(archive), ToolAction14.SCHEDULE_ENTRY, ToolAction14.MODELS_ENTRY,
                null, true, null, null);
        int models = project.getNodes().size();
        SwingUtilities.invokeAndWait(() -> {
            try {
                int read = ToolAction14.importFrom(new BufferedInputStream(new ByteArrayInputStream(archive.toByteArray())), frame);
                assertEquals(project.getEntries().size(), read);
            } catch (Exception e) {
                fail(e);
            }
        });
        assertEquals(2 * models, project.getNodes().size());
        ProjectNode imported = project.getNodes().get(project.getNodes().size() - 1);
        Activity linked = (Activity) project.getRecord(activity.getKey());
        assertTrue(project.getNodes().stream().anyMatch(n -> n.getActivities().contains(linked) && n != project.getNode(activity.getModels().get(0))));
        assertNotNull(imported.getModel());
    }
}
