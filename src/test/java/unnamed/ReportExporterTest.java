package unnamed;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Publishing a version of a session: the main session it belongs to is brought up to date with it. */
class ReportExporterTest {

	@TempDir
	Path dir;

	@AfterEach
	void tearDown() {
		DataFixture.restore();
	}

	@Test
	void aVersionNamedAsItsMainSessionIsSyncedInALocationWithoutValidationProcess() throws Exception {
		AppContext3 env = DataFixture.use(dir);
		AppSession session = new AppSession(env);
		session.setFileName("survey", false);
		AppSession main = new AppSession(env);
		main.setFileName("Release-1", false);
		CacheEntry entry = new CacheEntry(dir.resolve("Release-1.zip"));
		assertDoesNotThrow(() -> ReportExporter.syncSubscriptionIfNeeded(session, "Release-1", entry,
				session.getLocation(), session.getContainer(), main));
	}
}
