package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CsvExportTest {

	@TempDir
	Path dir;

	@Test
	void itemValuesAreWrittenAsSemicolonRowsInFrenchFormWithFiveDecimals() throws Exception {
		SceneObject item = new SceneObject();
		item.setSize(2.5, 1.234567);
		SceneObject square = new SceneObject();
		square.setSize(2, 3);
		ConsolePanel console = (ConsolePanel) PanelController.create("", "CSV", null);

		assertTrue(CsvExport.saveTo(dir, "items.csv", List.of(item, square), console));

		// There is one row per item, with fields joined by ';' and decimal commas. 2.5 × 1.234567
		// = 3.0864175 is written as 3,08642. 2 × 3 is written as 6,0.
		assertEquals(List.of("Points;Components;Area;Vertices", ";;3,08642;", ";;6,0;"),
				Files.readAllLines(dir.resolve("items.csv")));
		assertTrue(console.getText().contains("2 rows written"), console.getText());
	}

	@Test
	void theProgramsOwnKeysStayOutOfTheRowsAndMissingValuesAreEmpty() {
		Map<OptionKey, String> row = new LinkedHashMap<>();
		row.put(CsvKey.PATH_NAME, "a/b");
		row.put(ShapeAttribute.AREA, "Area");
		row.put(LockKey.LOCKED, "true");
		row.put(ShapeAttribute.NUM_POINTS, "Points");
		// The path and lock keys are removed. The remaining keys keep the map's insertion order.
		CsvExport.removeInternalKeys(row);
		Map<OptionKey, String> values = Map.of(ShapeAttribute.AREA, "1,5");

		// NUM_POINTS has no value, so its field is empty: "1,5" then "".
		assertEquals("1,5;\n", CsvExport.toLine(row, values));
	}

	@Test
	void aFolderThatCannotBeWrittenFailsTheExport() {
		ConsolePanel console = (ConsolePanel) PanelController.create("", "CSV", null);
		// A folder that does not exist makes saveTo return false and report the failure on the
		// console.
		assertFalse(CsvExport.saveTo(dir.resolve("missing"), "items.csv", List.of(new SceneObject()), console));
		assertTrue(console.getText().startsWith("Cannot write"), console.getText());
	}
}
