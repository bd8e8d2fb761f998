package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import projectserver.ProjectServer;

/**
 * Toolbar buttons of the planner's main frame, driven by clicks as a user would.
 */
class ToolbarActionsTest {

    /** The toolbar button of the action's class. */
    private static AbstractButton button(MainFrame5 frame, Class<? extends ActionListener> action) {
        // A button is found by the class of its listener, not by its label. The first match wins.
        for (AbstractButton button : PlannerFixture.find(frame.getContentPane(), AbstractButton.class)) {
            for (ActionListener listener : button.getActionListeners()) {
                if (action.isInstance(listener)) {
                    return button;
                }
            }
        }
        throw new AssertionError("no button for " + action.getSimpleName());
    }

    /** Clicks the toolbar button of the action's class. */
    private static void click(MainFrame5 frame, Class<? extends ActionListener> action) throws Exception {
        // Clicks on the event thread and waits until the action returns.
        SwingUtilities.invokeAndWait(() -> button(frame, action).doClick());
    }

    /** Clicks the toolbar button of the action's class later, for a button that opens a modal dialog. */
    private static void clickLater(MainFrame5 frame, Class<? extends ActionListener> action) {
        // A modal dialog makes doClick return only when the dialog closes. invokeAndWait would
        // block the test thread that has to answer it.
        SwingUtilities.invokeLater(() -> button(frame, action).doClick());
    }

    /** Chooses the file in the file chooser that opens next. */
    private static void choose(File file) throws Exception {
        JDialog dialog = DialogWatcher.await(JDialog.class, d -> DialogWatcher.find(d, AppFileChooser.class) != null);
        SwingUtilities.invokeAndWait(() -> {
            AppFileChooser chooser = DialogWatcher.find(dialog, AppFileChooser.class);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    @Test
    void newWeekAddsAWeekShownInItsTable() throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        Project3 project = frame.getController();
        // Counted first because the frame is shared and may already hold weeks. The new week is
        // expected at index weeks, at the end.
        int weeks = project.getRecords(ItemKind.WEEK).size();
        click(frame, ToolAction2.class);
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(weeks + 1, project.getRecords(ItemKind.WEEK).size());
            EntryRecord week = project.getRecords(ItemKind.WEEK).get(weeks);
            // 7 × 86,400,000 ms = 604,800,000 ms, exactly one week.
            assertEquals(7 * 86_400_000L, week.getEnd().getTime() - week.getStart().getTime());
            assertNotNull(frame.getTradesTable().getNodeModel().findNode(week, null));
        });
    }

    @Test
    void newTaskBelongsToTheSelectedBusiness() throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        Activity activity = PlannerFixture.addLinkedActivity("Facade", 1, 3);
        Project3 project = frame.getController();
        // Filtering on the activity's owner makes that business the selected one.
        SwingUtilities.invokeAndWait(() -> assertTrue(frame.applyFilter(activity.getOwner().getKey())));
        click(frame, ToolAction6.class);
        java.util.List<EntryRecord> tasks = project.getRecords(ItemKind.ACTIVITY);
        // The new task is expected as the last activity record.
        EntryRecord task = tasks.get(tasks.size() - 1);
        assertSame(activity.getOwner(), task.getOwner());

        // Reopening checks that the owner and the end survive saving.
        Project3 again = PlannerFixture.reopen();
        assertEquals(activity.getOwner().getKey(), again.getRecord(task.getKey()).getOwner().getKey());
        assertEquals(task.getEnd(), again.getRecord(task.getKey()).getEnd());
        assertTrue(again.getNodes().stream().anyMatch(n -> n.getModel().getName().equals("Facade model")
                && n.getActivities().contains(again.getRecord(activity.getKey()))), "the model with its linked activity");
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
        // Port 0 lets the server take any free port.
        ProjectServer server = new ProjectServer(0);
        server.start();
        // The frame is shared, so the server address is restored in finally.
        Object before = frame.getProperties().get("server.url");
        try {
            frame.getProperties().put("server.url", server.getUrl());
            click(frame, ToolAction13.class);
            // kept under the open project's name
            assertTrue(server.getSchedules().containsKey(ViewerFixture.project().getFileName().toString()));
            // The name is changed locally after the upload. The download is expected to bring back
            // "Piles".
            activity.setName("renamed");
            click(frame, ToolAction11.class);
            assertEquals("Piles", frame.getController().getRecord(activity.getKey()).getName());
        } finally {
            frame.getProperties().put("server.url", before);
            server.stop();
        }
    }

    @Test
    void uploadTellsWhenTheServerCannotBeReached() throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        // the address of a server that has stopped
        ProjectServer server = new ProjectServer(0);
        server.start();
        String url = server.getUrl();
        server.stop();
        Object before = frame.getProperties().get("server.url");
        try {
            frame.getProperties().put("server.url", url);
            click(frame, ToolAction13.class);
            assertEquals("Upload failed: the project server could not be reached", Notifier.current().getLast().toString());
        } finally {
            frame.getProperties().put("server.url", before);
        }
    }

    @Test
    void exportedItemsAreImportedAgain(@TempDir Path dir) throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        PlannerFixture.addLinkedActivity("Rafters", 1, 2);
        Project3 project = frame.getController();
        // The item count taken before export is what the import message and the doubled total are
        // checked against.
        int items = project.getItems().size();
        clickLater(frame, ExportDataAction.class);
        choose(dir.resolve("items").toFile());
        // The export appends ".4d" to the chosen name "items". It is polled for up to 10 s.
        DialogWatcher.until(() -> Files.exists(dir.resolve("items.4d")), 10, "the items file");
        clickLater(frame, ToolAction14.class);
        choose(dir.resolve("items.4d").toFile());
        DialogWatcher.until(() -> ("Imported " + items + " records").equals(Notifier.current().getLast().toString()), 10,
                "the items imported");
        assertEquals(2 * items, project.getItems().size());
        // Two "Rafters model" items are expected: the original and the imported copy.
        assertEquals(2, project.getItems().stream().filter(i -> i.getName().equals("Rafters model")).count());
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
            // Nothing was uploaded to this fresh server, so the download is expected to report a
            // 404.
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
        // The archive is written in memory under the same entry names that importFrom reads.
        project.exportArchive(new ExportWriter(archive), ToolAction14.SCHEDULE_ENTRY, ToolAction14.MODELS_ENTRY,
                null, true, null, null);
        int models = project.getNodes().size();
        SwingUtilities.invokeAndWait(() -> {
            // invokeAndWait takes a Runnable, so checked exceptions are turned into a test failure
            // here.
            try {
                int read = ToolAction14.importFrom(new BufferedInputStream(new ByteArrayInputStream(archive.toByteArray())), frame);
                assertEquals(project.getEntries().size(), read);
            } catch (Exception e) {
                fail(e);
            }
        });
        // Importing the project's own archive is expected to double the model count.
        assertEquals(2 * models, project.getNodes().size());
        ProjectNode imported = project.getNodes().get(project.getNodes().size() - 1);
        Activity linked = (Activity) project.getRecord(activity.getKey());
        // Some model other than the activity's original is expected to carry the linked activity:
        // the imported copy keeps the link.
        assertTrue(project.getNodes().stream().anyMatch(n -> n.getActivities().contains(linked) && n != project.getNode(activity.getModels().get(0))));
        assertNotNull(imported.getModel());
    }
}
