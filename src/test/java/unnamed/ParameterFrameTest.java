package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The parameter sliders and time scrub of a timeline track (ParameterFrame), from the track's menu. */
class ParameterFrameTest {

    @Test
    void aTrackMadeInTheSceneFormPlaysInTheTimeScrubAndResetTransformsPutsItsObjectBack(@TempDir Path dir) throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        Project3 project = frame.getController();
        // the object is a model imported in the viewer
        ViewerFixture.importModels(dir, "handcart");
        // orElseThrow fails the test here if the import produced no model named handcart.
        Attachment cart = project.getNodes().stream().map(ProjectNode::getModel)
                .filter(m -> m.getName().equals("handcart")).findFirst().orElseThrow();
        Category motion = new Category(project, 52, "push");
        motion.getEntries().add(new Entry(1, motion, 10, 0, 0, 0, "z", 1000, ""));
        SwingUtilities.invokeAndWait(() -> project.addCategory(motion));
        Folder scene = SceneEditDialogTest.addScene(frame, "Pushing", "handcart", "push", "cart");
        // This is a one-element array so the finally block's lambda can see the frame assigned
        // inside try.
        ParameterFrame[] opened = new ParameterFrame[1];
        try {
            // The menu entry's action is run directly on the event thread, as a click would.
            SwingUtilities.invokeAndWait(PlannerFixture.entry(scene.getChildren().get(0).getMenuItems(null), "Parameters").getAction());
            opened[0] = DialogWatcher.await(ParameterFrame.class);
            JSlider time = DialogWatcher.find(opened[0], JSlider.class);
            // At time 1 the motion has ended, with the cart at x 10.
            SwingUtilities.invokeAndWait(() -> time.setValue(1));
            assertEquals(10, cart.getMatrix().m03, 1e-4, "at the end of its motion");
            // the 3D view draws the model's faces where the track put it
            Transform3D drawn = new Transform3D();
            ((TransformGroup) ViewerFixture.view3D().getCanvas().getView().getItemNode(cart).getChild(0)).getTransform(drawn);
            Vector3d at = new Vector3d();
            drawn.get(at);
            assertEquals(10, at.x, 1e-4);
            SwingUtilities.invokeAndWait(() -> DialogWatcher.button(opened[0], "Reset transforms").doClick());
            // Reset transforms returns the cart's translation to 0.
            assertEquals(0, cart.getMatrix().m03, 1e-4, "back where it rests");
        } finally {
            // The null check covers a frame that never opened. Deleting the scene leaves the
            // shared project as it was.
            SwingUtilities.invokeAndWait(() -> {
                if (opened[0] != null) {
                    opened[0].dispose();
                }
            });
            project.deleteNode(scene);
        }
    }

    @Test
    void theSlidersMoveAndTurnTheTrackItemAndTheScrubPlaysItsMotion() throws Exception {
        MainFrame5 frame = PlannerFixture.frame();
        Project3 project = frame.getController();
        Attachment crate = new Attachment("p", "crate");
        TimelineNode node = TimelineNodeTest.track(project, crate);
        node.getExtras().first = new ParameterSpec("Shift x", -50, 50, true, true);
        // The third argument is false here and this parameter gets no slider, which is why only
        // three sliders appear.
        node.getExtras().second = new ParameterSpec("Shift y", -50, 50, false, true);
        node.getExtras().fourth = new ParameterSpec("Angle Y", -180, 180, true, true);
        ParameterFrame[] opened = new ParameterFrame[1];
        try {
            SwingUtilities.invokeAndWait(PlannerFixture.entry(node.getMenuItems(null), "Parameters").getAction());
            opened[0] = DialogWatcher.await(ParameterFrame.class);
            List<JSlider> sliders = DialogWatcher.all(opened[0], JSlider.class);
            assertEquals(3, sliders.size(), "the two enabled parameters and the time");

            // Slider 0 is Shift x and writes the translation's x.
            SwingUtilities.invokeAndWait(() -> sliders.get(0).setValue(20));
            assertEquals(20, crate.getMatrix().m03, 1e-4, "shifted along x");
            // Slider 1 is Angle Y. At 90 degrees, m00 = cos 90 = 0 and m02 · m20 = sin 90 · (−sin
            // 90) = −1, while the shift is kept.
            SwingUtilities.invokeAndWait(() -> sliders.get(1).setValue(90));
            assertEquals(20, crate.getMatrix().m03, 1e-4);
            assertEquals(0, crate.getMatrix().m00, 1e-4, "turned a quarter about the vertical");
            assertEquals(-1, crate.getMatrix().m02 * crate.getMatrix().m20, 1e-4);

            // Slider 2 is the time. One second in, the motion puts x at 10 with y unchanged at 0.
            SwingUtilities.invokeAndWait(() -> sliders.get(2).setValue(1));
            assertEquals(10, crate.getMatrix().m03, 1e-4, "one second into the motion");
            assertEquals(0, crate.getMatrix().m13, 1e-4);

            // Reset sliders zeroes the sliders, and the matrix returns to no shift and no turn.
            SwingUtilities.invokeAndWait(() -> DialogWatcher.button(opened[0], "Reset sliders").doClick());
            assertEquals(0, sliders.get(0).getValue());
            assertEquals(0, crate.getMatrix().m03, 1e-4, "back in place");
            assertEquals(1, crate.getMatrix().m00, 1e-4);
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                if (opened[0] != null) {
                    opened[0].dispose();
                }
            });
            // The track's folder is removed so the shared project holds no leftover track.
            project.deleteNode(node.getFolder());
        }
    }
}
