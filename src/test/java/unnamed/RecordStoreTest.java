package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The record tables on the PostgreSQL server of this machine (the one the defaults name). */
class RecordStoreTest {

	@TempDir
	Path dir;

	private Session3 session;

	@BeforeEach
	void setUp() throws Exception {
		DataFixture.use(dir, "records.url=jdbc:postgresql://localhost:5432/mysurvey", "records.user=mysurvey",
				"records.password=mysurvey");
		session = Session3.open();
		try (Statement statement = session.getConnection(null).createStatement()) {
			statement.execute("DROP TABLE IF EXISTS records, item_records");
		}
	}

	@AfterEach
	void tearDown() throws Exception {
		session.close();
		DataFixture.restore();
	}

	private Document2 document(String name, String description) throws Exception {
		Document2 document = new Document2(Files.writeString(dir.resolve(name), "image"));
		document.setDescription(description);
		return document;
	}

	private PropertyBag find(String column, Object value) throws Exception {
		ResultSet rows = RecordStore.queryRecords(session, "records", column, value, SqlType.STRING, false);
		assertNotNull(rows);
		return rows.next() ? RecordStore.readRow(rows) : null;
	}

	@Test
	void documentsAreWrittenFoundUpdatedAndDeleted() throws Exception {
		RecordStore.clearRecords(session, "records");
		Document2 plan = document("plan.jpg", "ground floor");
		Document2 photo = document("photo.jpg", "facade");

		assertTrue(RecordStore.updateRecordFromItem(session, "records", plan));
		assertTrue(RecordStore.updateRecordFromItem(session, "records", photo));
		assertTrue(RecordStore.updateRecordFromItem(session, "records", plan));
		assertTrue(RecordStore.recordExists(session, "records", plan));
		PropertyBag row = find("name", "PLAN.JPG");
		assertEquals(plan.getId(), row.get("guid"));
		assertEquals("ground floor", row.get("description"));
		assertEquals("jpg", row.get("format"));
		assertEquals("ground floor", RecordStore.getFieldValue(plan, "description"));
		// a save whose insert fails (a version that is no number) leaves the record as it was
		PropertyBag unfit = RecordStore.recordToFieldMap(plan);
		unfit.put("version", "two");
		assertFalse(RecordStore.saveRecord(session, "records", unfit));
		assertEquals("ground floor", find("guid", plan.getId()).get("description"));

		PropertyBag changes = new PropertyBag();
		changes.put("description", "first floor");
		changes.put("version", 3);
		assertTrue(RecordStore.updateRecordItem(session, "records", plan, changes));
		row = find("guid", plan.getId());
		assertEquals("first floor", row.get("description"));
		assertEquals(3, ((Number) row.get("version")).intValue());

		assertTrue(RecordStore.deleteItem(session, "records", plan));
		assertFalse(RecordStore.recordExists(session, "records", plan));
		assertEquals(1, RecordStore.executeSingle(session, "records", photo));
		assertFalse(RecordStore.recordExists(session, "records", photo));
	}

	@Test
	void aDocumentWhoseFileNameHasAnApostropheIsDeletedByTheStatement() throws Exception {
		RecordStore.clearRecords(session, "records");
		Document2 visit = document("o'neill.jpg", "site visit");
		assertTrue(RecordStore.updateRecordFromItem(session, "records", visit));
		assertEquals(1, RecordStore.executeStatement(session, "records", List.of(visit)));
		assertFalse(RecordStore.recordExists(session, "records", visit));
	}

	@Test
	void anUpdateOfAListWithAnEmptyPlaceDeletesTheRecordsAfterIt() throws Exception {
		RecordStore.clearRecords(session, "records");
		Document2 plan = document("plan.jpg", "ground floor");
		assertTrue(RecordStore.updateRecordFromItem(session, "records", plan));
		assertEquals(1, RecordStore.executePreparedUpdate(session, "records", Arrays.asList(null, plan)));
		assertFalse(RecordStore.recordExists(session, "records", plan));
	}

	@Test
	void recordsOfAWorkbookAreImportedAndIncompleteOnesCleared() throws Exception {
		RecordStore.clearRecords(session, "records");
		try (XSSFWorkbook workbook = new XSSFWorkbook()) {
			Sheet sheet = workbook.createSheet("import");
			Row header = sheet.createRow(0);
			String[] columns = { "guid", "name", "version", "category", "path" };
			for (int i = 0; i < columns.length; i++)
				header.createCell(i).setCellValue(columns[i]);
			Object[][] values = { { "g1", "north.jpg", 2, "STANDARD", "/a/north.jpg" }, { "g2", "south.jpg", 1, "", "" } };
			for (int r = 0; r < values.length; r++) {
				Row row = sheet.createRow(r + 1);
				for (int i = 0; i < columns.length; i++) {
					if (values[r][i] instanceof Integer n)
						row.createCell(i).setCellValue(n);
					else
						row.createCell(i).setCellValue((String) values[r][i]);
				}
			}
			// a version worked out by a formula
			Row computed = sheet.createRow(values.length + 1);
			computed.createCell(0).setCellValue("g3");
			computed.createCell(2).setCellFormula("1+2");
			workbook.getCreationHelper().createFormulaEvaluator().evaluateAll();
			assertTrue(RecordStore.importWorkbook(session, "records", workbook));
		}
		assertEquals(2, ((Number) find("guid", "g1").get("version")).intValue());
		assertEquals(3, ((Number) find("guid", "g3").get("version")).intValue());
		assertNotNull(find("guid", "g2"));

		assertTrue(RecordStore.clearRecords(session, "records"));
		assertNotNull(find("guid", "g1"));
		assertEquals(null, find("guid", "g2"));
	}

	@Test
	void itemRecordsAreSetUpInsertedUpdatedLoadedAndExported() throws Exception {
		RecordQueries.setUpTable(session, "items");
		assertTrue(RecordQueries.setUpTableAndVerify(session, "items"));
		PropertyBag pump = new PropertyBag();
		pump.put("id", 1);
		pump.put("name", "Pump");
		pump.put("session_id", 7);
		assertTrue(RecordQueries.insertRecord(session, "items", pump));
		ItemEditor renamed = new ItemEditor(1, "Main pump");
		renamed.getAppSession(true).setId(9);

		assertTrue(RecordQueries.updateRecord(session, "items", renamed));

		PropertyBag loaded = RecordQueries.loadRecord(session, "items", 1);
		assertEquals("Main pump", loaded.get("name"));
		assertEquals(9, loaded.get("session_id"));
		List<PropertyBag> all = RecordQueries.loadRecords(session, "items", true);
		assertEquals(1, all.size());
		try (XSSFWorkbook workbook = new XSSFWorkbook()) {
			assertTrue(RecordQueries.exportToWorkbook(session, "items", workbook));
			Sheet sheet = workbook.getSheet("Records");
			assertEquals("name", sheet.getRow(0).getCell(1).getStringCellValue());
			assertEquals("Main pump", sheet.getRow(1).getCell(1).getStringCellValue());
		}
	}
}
