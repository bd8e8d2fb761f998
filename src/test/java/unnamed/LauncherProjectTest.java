package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start of a project after the licence: its security settings, the feature check, the lock and the export. */
class LauncherProjectTest {

    @TempDir
    Path home;

    private Path workspace;
    private Path project;
    private Path export;

    /**
     * This builds a home with a workspace, an export folder and viewer settings, plus project
     * site1 inside the workspace whose security settings allow this workspace.
     */
    @BeforeEach
    void setUp() throws IOException {
        workspace = Files.createDirectories(home.resolve("workspace"));
        export = home.resolve("export");
        // The project is the settings folder's parent, site1.
        project = Files.createDirectories(workspace.resolve("site1").resolve("settings")).getParent();
        Path folder = Files.createDirectories(home.resolve(".mysurvey"));
        Files.writeString(folder.resolve("viewer.properties"),
                "workspace=" + workspace + "\nexport=true\nexportDir=" + export + "\n");
        Files.writeString(folder.resolve("defaults.properties"), "language=en\n");
        // This workspace is listed, so the project may be opened here; the other tests break this
        // rule or remove the file.
        Files.writeString(project.resolve("settings/security.properties"),
                "workspaces=" + workspace + "\nurls=https://example.org\n");
        Files.writeString(project.resolve("settings/project.properties"), "description=First site\n");
    }

    @Test
    void projectOpensInTheMainWindowAndASecondStartIsRefused() throws Exception {
        // Nothing is typed; the project and snapshot source come as arguments, and the settings
        // folder serves as the snapshot source.
        var start = new StartProcess(home, LicensedStart.class, "", "-project", project.toString(),
                "-snapshot", project.resolve("settings").toString());
        try {
            // The start must reach its main window before the output is checked.
            assertTrue(start.await("window ", 90), start.output());
            assertTrue(start.output().contains("status SUCCESS"), start.output());
            assertTrue(start.output().contains("window MainFrame5 showing=true main=true"), start.output());
            String diagnostics = Files.readString(project.resolve("diagnostics.log"));
            assertTrue(diagnostics.contains("=== Diagnostics ==="), diagnostics);
            assertTrue(diagnostics.contains("Database: site1"), diagnostics);
            // The export is named after the project, site1, and holds the project root and its
            // settings.
            try (var zip = new ZipFile(export.resolve("snapshot_site1.zip").toFile())) {
                var snapshot = new Properties();
                snapshot.load(zip.getInputStream(zip.getEntry("snapshot.properties")));
                assertEquals(project.toString(), snapshot.getProperty("root"));
                assertNotNull(zip.getEntry("settings/security.properties"));
            }
            // The lock is held in the project folder while the first start runs.
            assertTrue(Files.exists(workspace.resolve("site1/site1.lock")));
            // The second start types the project path in console mode and must be refused, with
            // the exit code being the ExitStatus ordinal.
            var second = new StartProcess(home, LicensedStart.class, project + "\n\n", "console");
            assertEquals(ExitStatus.DUPLICATE_PROJECT.ordinal(), second.exitStatus(), second.output());
            assertTrue(second.output().contains("The project is open in another viewer already."), second.output());
        } finally {
            // Stopped in finally so the process never outlives the test; stopping must release the
            // lock.
            start.stop();
        }
        assertFalse(Files.exists(workspace.resolve("site1/site1.lock")));
    }

    @Test
    void projectWithoutSecuritySettingsIsRefused() throws Exception {
        Files.delete(project.resolve("settings/security.properties"));
        var start = new StartProcess(home, LicensedStart.class, project + "\n\n", "console");
        assertEquals(ExitStatus.PROJECT_SECURITY.ordinal(), start.exitStatus(), start.output());
        assertTrue(start.output().contains("The project has no security settings."), start.output());
    }

    @Test
    void projectOfAnotherWorkspaceIsRefused() throws Exception {
        Files.writeString(project.resolve("settings/security.properties"), "workspaces=/srv/other\n");
        var start = new StartProcess(home, LicensedStart.class, project + "\n\n", "console");
        assertEquals(ExitStatus.PROJECT_SECURITY.ordinal(), start.exitStatus(), start.output());
        assertTrue(start.output().contains("The project may not be opened in this workspace."), start.output());
    }

    @Test
    void protectedProjectFailsTheFeatureCheck() throws Exception {
        // The marker file "protected" makes the feature check refuse the project; -trace must
        // write to the diagnostics log.
        Files.createFile(project.resolve("settings/protected"));
        var start = new StartProcess(home, LicensedStart.class, project + "\n\n", "console", "-trace");
        assertEquals(ExitStatus.LICENCE_REJECTED.ordinal(), start.exitStatus(), start.output());
        assertTrue(start.output().contains("The project is protected."), start.output());
        assertTrue(Files.readString(project.resolve("diagnostics.log")).contains("Debug output is on"));
    }

    @Test
    void failedExportKeepsTheLastSnapshot() throws Exception {
        // A previous snapshot is written first; its bytes are compared after the failed export.
        Path last = Files.createDirectories(export).resolve("snapshot_site1.zip");
        try (var zip = new ZipOutputStream(Files.newOutputStream(last))) {
            zip.putNextEntry(new ZipEntry("snapshot.properties"));
            zip.write("version=1\n".getBytes());
        }
        byte[] kept = Files.readAllBytes(last);
        // no -snapshot: the source is the install folder's launcher.zip, which no build holds
        var start = new StartProcess(home, LicensedStart.class, project + "\nexit\n", "console");
        // This waits for the end; success is read from the output, not the exit code.
        start.exitStatus();
        assertTrue(start.output().contains("The snapshot could not be written\n"), start.output());
        assertTrue(start.output().contains("status SUCCESS"), start.output());
        // A failed export leaves the old archive byte for byte.
        assertArrayEquals(kept, Files.readAllBytes(last));
    }
}
