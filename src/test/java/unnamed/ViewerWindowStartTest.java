package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A licensed start opens the viewer window with the project, beside the planner, its 3D view docked. */
class ViewerWindowStartTest {

	@TempDir
	Path home;

	private Path project;

	@BeforeEach
	void setUp() throws IOException {
		Path workspace = Files.createDirectories(home.resolve("workspace"));
		// the settings folder is made inside site1; its parent is the project folder.
		project = Files.createDirectories(workspace.resolve("site1").resolve("settings")).getParent();
		Path folder = Files.createDirectories(home.resolve(".mysurvey"));
		// the settings folder lies under the home given to the started process.
		Files.writeString(folder.resolve("viewer.properties"), "workspace=" + workspace + "\n");
		Files.writeString(folder.resolve("defaults.properties"), "language=en\n");
		Files.writeString(project.resolve("settings/security.properties"), "");
	}

	@Test
	void projectOpensInThePlannerAndTheViewerWindow() throws Exception {
		var start = new StartProcess(home, LicensedStart.class, "", "-project", project.toString());
		try {
			// waits, with a limit of 90, for the process's output to hold "viewer ".
			assertTrue(start.await("viewer ", 90), start.output());
			assertTrue(start.output().contains("viewer showing=true 3D docked=true title=3D viewer - site1"), start.output());
		} finally {
			// stopped even when a check fails, so no process is left running.
			start.stop();
		}
	}
}
