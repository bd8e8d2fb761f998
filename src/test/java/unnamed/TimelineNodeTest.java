package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import geom.Matrix42;

class TimelineNodeTest {

    static final long START = 1_700_000_000_000L;

    /** A scene starting at START with one track: the item moved by a motion of two segments. */
    static TimelineNode track(Project3 project, Item3 item) {
        Matrix42 identity = new Matrix42();
        identity.setIdentity();
        Folder scene = new Folder(project, "1", "scene", START, identity);
        Category motion = new Category(project, 1, "walk");
        motion.getEntries().add(new Entry(1, motion, 10, 0, 0, 0, "z", 1000, ""));
        motion.getEntries().add(new Entry(2, motion, 0, 10, 0, (float) (Math.PI / 2), "z", 1000, ""));
        project.addCategory(motion);
        TimelineNode node = new TimelineNode(scene, project);
        node.setName("track");
        node.setNode(item);
        node.setMotion(motion);
        ArrayList<TimelineNode> tracks = new ArrayList<>();
        tracks.add(node);
        scene.addItems(tracks);
        project.addFolder(scene);
        project.prepare(scene);
        return node;
    }

    @Test
    void thePlayedSceneMovesTheObjectAlongTheMotion() {
        Project3 project = new Project3(null);
        Attachment item = new Attachment("a", "box");
        TimelineNode node = track(project, item);
        TreeModel2 clock = new TreeModel2(100);
        clock.endUpdate((Folder) node.getFolder());

        clock.play(START + 500);
        assertEquals(5, item.getMatrix().m03, 1e-4);
        assertEquals(0, item.getMatrix().m13, 1e-4);

        clock.play(START + 2000);
        assertEquals(0, item.getMatrix().m03, 1e-4);
        assertEquals(20, item.getMatrix().m13, 1e-4);
        assertEquals(0, item.getMatrix().m00, 1e-4, "turned a quarter about z at the end");
        assertEquals(START + 2000, node.getEndCalendar().getTimeInMillis());

        clock.beginUpdate((Folder) node.getFolder());
        clock.play(START + 500);
        assertEquals(20, item.getMatrix().m13, 1e-4, "a scene no longer played leaves its objects");
    }

    @Test
    void aKeyHangsTheTrackOnItsTargetWhileItHolds() {
        Project3 project = new Project3(null);
        TimelineNode carrier = track(project, new Attachment("c", "carrier"));
        TimelineNode rider = track(project, new Attachment("r", "rider"));
        rider.getKeys().add(new Reservation("0", carrier, START + 100, START + 900));

        assertTrue(rider.attachToKey(START, START + 500));
        assertSame(carrier, rider.getParent());
        assertTrue(carrier.getChildren().contains(rider));

        assertFalse(rider.attachToKey(START, START + 1500));
        assertNull(rider.getParent(), "the key no longer holds");
    }

    @Test
    void saveAndLoadKeepTheTrack() throws Exception {
        Project3 project = new Project3(null);
        TimelineNode node = track(project, new Attachment("a", "box"));
        node.setTimeOffset(250);
        node.setTranslation(new c.w(1, 2, 3));
        Reservation key = new Reservation("0", node, START, START + 400);
        key.setLinked(true);
        key.setScale(2.5);
        node.getKeys().add(key);
        node.getExtras().second.name = "zoom";
        node.getExtras().second.max = 7;
        node.getExtras().second.enabled = true;

        for (String extension : new String[] { "tl5", "tl1" }) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            node.writeNode(new DataOutputStream(bytes), extension, false, null);
            TimelineNode read = new TimelineNode(node.getFolder(), project);
            read.readNode(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), extension);

            assertEquals("track", read.getName(), extension);
            assertEquals(250, read.getTimeOffset(), extension);
            assertEquals(3, read.getTranslation().z, 1e-9, extension);
            assertEquals(node.getMatrix().m03, read.getMatrix().m03, 1e-6, extension);
            if (extension.equals("tl5")) {
                assertEquals(1, read.getKeys().size());
                Reservation back = read.getKeys().get(0);
                assertEquals(START + 400, back.getEnd());
                assertTrue(back.isLinked());
                assertEquals(2.5, back.getScale());
                assertEquals("track", back.getTargetName());
                assertEquals("zoom", read.getExtras().second.name);
                assertEquals(7, read.getExtras().second.max);
                assertTrue(read.getExtras().second.enabled);
            } else {
                assertTrue(read.getKeys().isEmpty(), "the oldest format has no keys");
            }
        }
    }

    @Test
    void aTrackWrittenWithNoExtensionIsWrittenWhole() throws Exception {
        Project3 project = new Project3(null);
        TimelineNode node = track(project, new Attachment("a", "box"));
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        node.writeHeader(new DataOutputStream(header), null, false, null);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        node.writeNode(new DataOutputStream(bytes), null, false, null);
        // past the header: the motion, the object, the offset, the matrix and the translation at least
        assertTrue(bytes.size() >= header.size() + 4 + 8 + 8 + 16 * 4 + 3 * 8, bytes.size() + " bytes");
    }

    @Test
    void theTrackIsABarOfThePlannersTimelineWithItsMenu() throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        Project3 project = frame.getController();
        Attachment item = new Attachment("t", "crane");
        TimelineNode[] node = new TimelineNode[1];
        BufferedImage image = new BufferedImage(1200, 1400, BufferedImage.TYPE_INT_RGB);
        List<String> labels = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            node[0] = track(project, item);
            PreviewPanel timeline = frame.getTree();
            timeline.setSize(1200, timeline.getContentHeight());
            timeline.scrollTo(node[0].getStart(), Frequency.MINUTELY, 0);
            timeline.paint(image.getGraphics());
            for (MenuEntry entry : node[0].getMenuItems(timeline)) {
                labels.add(entry.getDescription());
            }
            project.deleteNode(node[0].getFolder());
        });
        int y = node[0].getTop() + node[0].getMetrics().rowHeight / 2;
        // the bar starts at the label column's right edge (the scene's start) and runs 2 s of the minute shown
        int x = node[0].getMetrics().topOffset;
        java.awt.Color bar = new java.awt.Color(image.getRGB(x + 10, y));
        java.awt.Color after = new java.awt.Color(image.getRGB(x + 100, y));
        assertNotEquals(after, bar, "the bar is drawn where the track runs");
        assertTrue(bar.getRed() < after.getRed(), "a grey bar, darker than the page");
        assertEquals(List.of("Select", "Scroll to", "Remove object", "Show motion", "Add track", "Delete", "Info", "Parameters"),
                labels);
    }
}
