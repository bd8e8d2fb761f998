package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The remote option: a second start hands its options to the viewer that is running already. */
class RemoteViewerBridgeTest {

    @TempDir
    Path home;

    @Test
    void aSecondStartHandsItsOptionsToTheRunningViewer() throws Exception {
        Path workspace = home.resolve("workspace");
        // The parent of site/settings: the project is workspace/site.
        Path project = Files.createDirectories(workspace.resolve("site/settings")).getParent();
        // The file only has to exist; it is left empty.
        Files.writeString(project.resolve("settings/security.properties"), "");
        Path folder = Files.createDirectories(home.resolve(".mysurvey"));
        Files.writeString(folder.resolve("viewer.properties"), "workspace=" + workspace + "\n");
        Files.writeString(folder.resolve("defaults.properties"), "language=en\n");
        var start = new StartProcess(home, LicensedStart.class, "", "-remote", "-project", project.toString());
        try {
            // The first start finds no viewer and becomes the running one; up to 90 s for its
            // window.
            assertTrue(start.await("window ", 90), start.output());
            assertTrue(start.output().contains("No running viewer found"), start.output());
            var second = new StartProcess(home, Launcher.class, "", "-remote", "-project", project.toString());
            // The second start exits successfully after handing over, without starting a viewer of
            // its own (no language line).
            assertEquals(ExitStatus.SUCCESS.ordinal(), second.exitStatus(), second.output());
            assertTrue(second.output().contains("A viewer is running already"), second.output());
            assertFalse(second.output().contains("Language: "), second.output());
            assertTrue(start.await("Call from another viewer", 10), start.output());
        } finally {
            // Stops the first viewer in every case, so it does not outlive the test.
            start.stop();
        }
    }
}
