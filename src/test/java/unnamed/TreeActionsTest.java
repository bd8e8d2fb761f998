package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Menu actions on scene and track nodes: confirmed deletion, export, and scrolling the timeline.
 */
class TreeActionsTest {

    /** Waits for the file chooser, picks the file and approves it. */
    private static void chooseFile(File file) throws Exception {
        // The dialog is found off the event thread, and the choice is made on it.
        JDialog dialog = DialogWatcher.await(JDialog.class, d -> DialogWatcher.find(d, JFileChooser.class) != null);
        JFileChooser chooser = DialogWatcher.find(dialog, JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    @Test
    void theTrackMenuDeletesTheTrackOnlyAfterYes() throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        Project3 project = frame.getController();
        TimelineNode node = TimelineNodeTest.track(project, new Attachment("d", "door"));
        Folder scene = (Folder) node.getFolder();
        try {
            PlannerFixture.choose(node.getMenuItems(null), "Delete");
            // answerOptionPane returns the pane's message and clicks the given answer.
            assertEquals("Delete the track?", DialogWatcher.answerOptionPane("No"));
            assertTrue(scene.getChildren().contains(node), "kept when the answer is no");

            PlannerFixture.choose(node.getMenuItems(null), "Delete");
            DialogWatcher.answerOptionPane("Yes");
            // The deletion may come after the dialog closes, so it is polled for up to 10 s.
            DialogWatcher.until(() -> !scene.getChildren().contains(node), 10, "the node deleted");
        } finally {
            // The shared project drops the scene even when an assert fails.
            project.deleteNode(scene);
        }
    }

    @Test
    void theRootSceneCanNotBeDeleted() throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        Folder root = Folder.createRoot(frame.getController());
        frame.getController().addFolder(root);
        try {
            PlannerFixture.choose(root.getMenuItems(null), "Delete");
            assertEquals("The root scene can't be deleted.", DialogWatcher.answerOptionPane("OK"));
            // The root must still be there after OK. finally removes it directly through the
            // project.
            assertTrue(frame.getController().getFolders().contains(root));
        } finally {
            frame.getController().deleteNode(root);
        }
    }

    @Test
    void exportWritesTheSceneAndItsTracksToTheChosenFile(@TempDir Path dir) throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        Project3 project = frame.getController();
        TimelineNode node = TimelineNodeTest.track(project, new Attachment("e", "beam"));
        Folder scene = (Folder) node.getFolder();
        try {
            PlannerFixture.choose(scene.getMenuItems(null), "Export");
            chooseFile(dir.resolve("site").toFile());
            Path archive = dir.resolve("site.zip");
            DialogWatcher.until(() -> Files.exists(archive), 10, "the archive");
            // The file can exist before its tracks entry is written, so the entry is awaited too.
            DialogWatcher.until(() -> entries(archive).contains("tracks.tl5"), 10, "the tracks in the archive");
            assertEquals(List.of("scene.dat", "tracks.tl5"), entries(archive));
            try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(archive))) {
                // Advances the stream to the start of the tracks.tl5 data.
                while (!zip.getNextEntry().getName().equals("tracks.tl5")) {
                }
                DataInputStream in = new DataInputStream(zip);
                // A leading count, expected to be 1 for the scene's single track.
                assertEquals(1, in.readInt());
                TimelineNode read = new TimelineNode(scene, project);
                read.readNode(in, "tl5");
                assertEquals("track", read.getName());
            }
        } finally {
            project.deleteNode(scene);
        }
    }

    private static List<String> entries(Path archive) {
        List<String> names = new ArrayList<>();
        try (InputStream in = Files.newInputStream(archive); ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
                names.add(entry.getName());
            }
        } catch (Exception e) {
            // An archive still being written yields "unreadable" instead of throwing. That keeps
            // the polling going, and a final equality check fails with a clear list.
            names.add("unreadable");
        }
        return names;
    }

    @Test
    void scrollToNodeShowsTheTimelineTabWithTheTrackPicked() throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        Project3 project = frame.getController();
        TimelineNode node = TimelineNodeTest.track(project, new Attachment("s", "slab"));
        try {
            SwingUtilities.invokeAndWait(() -> {
                // Starting from tab 0 makes the switch to tab 1 visible.
                frame.getTabs().setSelectedIndex(0);
                PlannerFixture.choose(node.getMenuItems(null), "Scroll to");
            });
            // This second block runs after the events queued by the first.
            SwingUtilities.invokeAndWait(() -> {
                assertEquals(1, frame.getTabs().getSelectedIndex());
                assertSame(node, frame.getReportPanel().getSettings().selectedAccount);
            });
        } finally {
            project.deleteNode(node.getFolder());
        }
    }

    @Test
    void aCategoryExportsToTheChosenFile(@TempDir Path dir) throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        Category motion = new Category(frame.getController(), 7, "lift");
        motion.getEntries().add(new Entry(1, motion, 0, 0, 3, 0, "z", 500, "up"));
        // exportToFile runs on the event thread and blocks on the chooser, so the chooser is
        // answered from another thread.
        CompletableFuture.runAsync(() -> {
            try {
                chooseFile(dir.resolve("lift").toFile());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        SwingUtilities.invokeAndWait(() -> ItemActions.exportToFile(frame, motion));
        Path archive = dir.resolve("lift.zip");
        // Checked as soon as exportToFile returns, with no polling.
        assertEquals(List.of("motion.dat"), entries(archive));
    }
}
