package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileTableModelTest {

	@TempDir
	Path dir;

	@Test
	void rowShowsTheFileAndAnEditChangesOnlyItsColumn() throws Exception {
		// A real file on disk, so the name, extension and folder columns have something to show.
		File image = Files.write(dir.resolve("scan01.jpg"), new byte[] { 1, 2, 3 }).toFile();
		FileTableModel model = new FileTableModel(ColumnKind.FILES);
		int row = model.addRow(new FileRecord(0, "scan01", FileTypeInfo.PANO, image));

		assertEquals(10, model.getColumnCount());
		assertEquals("Name", model.getColumnName(FileColumn.FILENAME.ordinal()));
		assertEquals(FileTypeInfo.PANO, model.getValueAt(row, FileColumn.FILETYPE.ordinal()));
		assertEquals("scan01", model.getValueAt(row, FileColumn.FILENAME.ordinal()));
		// The extension is given without its dot.
		assertEquals("jpg", model.getValueAt(row, FileColumn.FILEEXT.ordinal()));
		// The path column holds the folder the file is in, not the file's own path.
		assertEquals(dir.toFile().getAbsolutePath(), model.getValueAt(row, FileColumn.FILEPATH.ordinal()));

		// Two edits on two different columns: each must land in its own field and nowhere else.
		model.setValueAt("tiles01", row, FileColumn.OUTPUTNAME.ordinal());
		model.setValueAt(7, row, FileColumn.ID.ordinal());
		assertEquals("tiles01", model.getRow(row).getOutputName());
		assertEquals(7, model.getRow(row).getId());
		// the cases don't fall through into the next column
		assertNull(model.getRow(row).getPosition());
		assertEquals("tiles01", model.getValueAt(row, FileColumn.OUTPUTNAME.ordinal()));
	}
}
