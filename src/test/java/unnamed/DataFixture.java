package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The environment the data tests run in: one planner environment made the running one while a test runs
 * (the one before is made running again after), and defaults read from a file the test writes.
 */
final class DataFixture {

	static final AppContext3 ENV = new AppContext3();
	private static DialogRegistry previous;
	private static Path previousDefaults;

	private DataFixture() {
	}

	/** Makes the environment the running one and reads the defaults ("key=value" lines) from a file in the folder. */
	static AppContext3 use(Path dir, String... defaults) throws IOException {
		if (DialogRegistry.getInstance() != ENV) {
			previous = DialogRegistry.getInstance();
		}
		previousDefaults = Defaults.getInstance().getDataFile();
		ENV.prepare();
		Path file = dir.resolve("defaults.properties");
		Files.write(file, java.util.List.of(defaults));
		Defaults.getInstance().load(file);
		return ENV;
	}

	/** Makes the environment before the running one again, with its defaults. */
	static void restore() {
		if (previous != null) {
			previous.prepare();
		}
		if (previousDefaults != null) {
			Defaults.getInstance().load(previousDefaults);
		}
	}
}
