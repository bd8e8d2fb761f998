package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SplashFrameTest {

    @TempDir
    Path projectDir;

    /**
     * Builds and shows the splash on the event thread; the one-slot array carries the frame out of
     * the lambda, which cannot assign a local.
     */
    private SplashFrame open(ConnectionInfo project) throws Exception {
        SplashFrame[] holder = new SplashFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            holder[0] = new SplashFrame(AppContext.getInstance(), "Opening", project);
            holder[0].setVisible(true);
        });
        return holder[0];
    }

    @Test
    void showsProjectPathsAndProgress() throws Exception {
        Path root = Files.createDirectory(projectDir.resolve("harbour"));
        ConnectionInfo project = ConnectionInfo.of(root, true);
        SplashFrame splash = open(project);
        try {
            assertTrue(splash.isShowing());
            assertTrue(splash.isUndecorated());
            assertEquals("Opening", splash.getTitle());

            List<String> texts = new ArrayList<>();
            for (JLabel label : PlannerFixture.find(splash.getContentPane(), JLabel.class))
                texts.add(label.getText());
            assertTrue(texts.contains("harbour"), texts.toString());
            // The install directory is shown as a label's text of its own.
            assertTrue(texts.contains(AppContext.getInstance().getInstallDirectory()), texts.toString());

            // the project and configuration paths open in the file manager when clicked
            JLabel path = label(splash, root.toString());
            // The configuration path is the "settings" folder under the project root.
            JLabel config = label(splash, root.resolve("settings").toString());
            assertEquals(Cursor.HAND_CURSOR, path.getCursor().getType());
            assertEquals(Cursor.HAND_CURSOR, config.getCursor().getType());
            assertEquals(path.getText(), path.getToolTipText());

            SwingUtilities.invokeAndWait(() -> {
                splash.setStatus("Loading items");
                splash.setProgress(0.5);
            });
            // The status label's text is the status followed by one space, so the lookup must
            // match "Loading items " exactly.
            assertNotNull(label(splash, "Loading items "));
            JProgressBar bar = PlannerFixture.find(splash.getContentPane(), JProgressBar.class).get(0);
            // A progress of 0.5 lands at the midpoint of the bar's range (integer division), e.g.
            // 0..100 gives 50.
            assertEquals((bar.getMinimum() + bar.getMaximum()) / 2, bar.getValue());

            SwingUtilities.invokeAndWait(() -> splash.setProgress(1.0));
            assertEquals(bar.getMaximum(), bar.getValue());

            SwingUtilities.invokeAndWait(splash::dismiss);
            assertFalse(splash.isVisible());
        } finally {
            // Disposed in finally so a failed assertion does not leave the window open for later
            // tests.
            SwingUtilities.invokeAndWait(splash::dispose);
        }
    }

    @Test
    void dragsTheUndecoratedWindow() throws Exception {
        SplashFrame splash = open(ConnectionInfo.of(projectDir, true));
        try {
            SwingUtilities.invokeAndWait(() -> {
                splash.setLocation(100, 100);
                // The listeners are called directly rather than posting events. The press is at
                // (10, 20) in the window and the drag at (40, 70), an offset of (30, 50), which
                // moves the window from (100, 100) to (130, 150).
                for (MouseListener l : splash.getMouseListeners())
                    l.mousePressed(new MouseEvent(splash, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 20, 110, 120, 1, false,
                            MouseEvent.BUTTON1));
                for (MouseMotionListener l : splash.getMouseMotionListeners())
                    l.mouseDragged(new MouseEvent(splash, MouseEvent.MOUSE_DRAGGED, 0, 0, 40, 70, 140, 170, 1, false,
                            MouseEvent.BUTTON1));
            });
            // the window manager may confirm the first place after the second was asked for
            DialogWatcher.until(() -> new Point(130, 150).equals(splash.getLocation()), 10, "the splash at (130, 150)");
        } finally {
            SwingUtilities.invokeAndWait(splash::dispose);
        }
    }

    @Test
    void theWindowedEnvironmentShowsTheSplashWhileTheProjectOpens() throws Exception {
        SplashView[] holder = new SplashView[1];
        // The provider is created on the event thread because it builds and shows a window.
        SwingUtilities.invokeAndWait(() -> holder[0] = new AppContext3().createProvider(AppContext.getInstance(),
                "Opening", ConnectionInfo.of(projectDir, true)));
        SplashFrame splash = assertInstanceOf(SplashFrame.class, holder[0]);
        try {
            assertTrue(splash.isShowing());
            SwingUtilities.invokeAndWait(splash::dismiss);
            assertFalse(splash.isShowing());
        } finally {
            SwingUtilities.invokeAndWait(splash::dispose);
        }
    }

    /**
     * Returns the first label whose text equals the given text exactly; throwing AssertionError
     * makes a missing label fail the test.
     */
    private static JLabel label(SplashFrame splash, String text) {
        for (JLabel label : PlannerFixture.find(splash.getContentPane(), JLabel.class))
            if (text.equals(label.getText()))
                return label;
        throw new AssertionError("no label " + text);
    }
}
