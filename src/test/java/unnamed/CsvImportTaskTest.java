package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CsvImportTaskTest {

	@TempDir
	Path dir;

	private Frame2 frame;
	private AppSession root;

	@BeforeEach
	void setUp() throws Exception {
		DataFixture.use(dir);
		frame = new Frame2(AppContext.getInstance(), null);
		root = new AppSession(DataFixture.ENV);
		root.setFileName("project", false);
		frame.getScene().setActiveSession(root);
	}

	@AfterEach
	void tearDown() {
		DataFixture.restore();
	}

	@SuppressWarnings("unchecked")
	private boolean runThroughPathOption(CsvImportTask task, Path csv) throws Exception {
		OptionKeys.TaskOption<ImportTask, Path> pathOption = (OptionKeys.TaskOption<ImportTask, Path>) task.getOptions()
				.filter(o -> ((OptionKeys.TaskOption<?, ?>) o).getKind() == PositionMode.PATH).findFirst().get();
		pathOption.set(task, csv);
		CompletableFuture<String> result = DialogWatcher.answerOptionPane();
		boolean ok = task.run();
		result.get(10, TimeUnit.SECONDS);
		return ok;
	}

	private static List<Selection> placemarksBelow(Container2 container) {
		List<Selection> found = new ArrayList<>();
		container.getSession().forEachChild(child -> {
			if (child instanceof Selection selection) {
				found.add(selection);
			}
		});
		return found;
	}

	@Test
	void eightColumnRowsBecomePlacemarksBelowTheirPathAndABadRowIsReported() throws Exception {
		Path csv = dir.resolve("marks.csv");
		Files.write(csv, List.of("name;tags;lat;lng;alt;path;note;description",
				"Site/Well A;water;1.5;2.5;3.0;Zone/North;http://a.example;First well",
				"Pump;power;4;5;6;Zone/South;;Second",
				"broken;row"));
		Details log = new Details();
		CsvImportTask task = new CsvImportTask(frame, log);

		assertTrue(runThroughPathOption(task, csv));

		Container2 north = root.getContainer().resolve(new String[] { "Zone", "North" }, false, false, true, false);
		List<Selection> marks = placemarksBelow(north);
		assertEquals(1, marks.size());
		Selection well = marks.get(0);
		assertEquals("Well A", well.getName());
		assertEquals(1.5, well.getPosition().x, 1e-9);
		assertEquals(2.5, well.getPosition().y, 1e-9);
		assertEquals(3.0, well.getPosition().z, 1e-9);
		assertEquals("water", well.getProperty("tags"));
		assertEquals("First well", well.getDescription());
		assertEquals("http://a.example", well.getLink().toString());
		assertEquals(null, well.getProperty(Selection.PATH));
		Container2 south = root.getContainer().resolve(new String[] { "Zone", "South" }, false, false, true, false);
		assertEquals("Pump", placemarksBelow(south).get(0).getName());

		String report = log.getContent();
		assertTrue(report.contains("Imported placemarks: 2"), report);
		assertTrue(report.contains("Rows not imported") && report.contains("broken;row"), report);
	}

	@Test
	void aTaskWithoutAProjectImportsTheRowsWithoutPlacingThem() throws Exception {
		Path csv = dir.resolve("loose.csv");
		Files.write(csv, List.of("name;tags;lat;lng;alt;path;note;description", "Pump;power;4;5;6;Zone;;Second"));

		assertTrue(runThroughPathOption(new CsvImportTask(), csv));
		assertTrue(root.getContainer().getItems().isEmpty());
	}

	@Test
	void aRowOfTwentyOneColumnsTakesItsValuesFromTheirPlaces() throws Exception {
		String[] row = new String[21];
		java.util.Arrays.fill(row, "x");
		row[0] = "Tower";
		row[2] = "steel";
		row[3] = "7";
		row[4] = "8";
		row[5] = "9";
		row[16] = "High tower";
		row[17] = "note";
		row[19] = "Zone";
		Selection tower = new CsvImportTask().parseRow(row);
		assertEquals("Tower", tower.getName());
		assertEquals(7.0, tower.getPosition().x, 1e-9);
		assertEquals(9.0, tower.getPosition().z, 1e-9);
		assertEquals("steel", tower.getProperty("tags"));
		assertEquals("High tower", tower.getDescription());
		assertEquals("Zone", tower.getProperty(Selection.PATH));
	}

	@Test
	void aFileWithAnotherHeaderIsNotImportedAndTheMissingColumnsAreLogged() throws Exception {
		Path csv = dir.resolve("other.csv");
		Files.write(csv, List.of("name;kind;lat;lng;alt;path;note;description", "A;b;1;2;3;Zone;;"));
		Details log = new Details();

		assertFalse(runThroughPathOption(new CsvImportTask(frame, log), csv));

		assertTrue(log.getContent().contains("Missing column: tags"), log.getContent());
		assertTrue(root.getContainer().getItems().isEmpty());
	}

	@Test
	void thePathOptionReportsAMissingFileAndAFileOfAnotherKind() throws Exception {
		CsvImportTask task = new CsvImportTask(frame, new Details());
		task.setPath(dir.resolve("none.csv"));
		assertTrue(task.getLog().contains("does not exist"), task.getLog());
		Path text = Files.writeString(dir.resolve("notes.txt"), "x");
		task.setPath(text);
		assertTrue(task.getLog().contains("is not a CSV file"), task.getLog());
		assertNotNull(task.getTitle());
	}
}
