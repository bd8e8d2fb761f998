package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import java.util.List;

import javax.swing.DefaultRowSorter;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileTableModelTest {

	@TempDir
	Path dir;

	@Test
	void rowShowsTheFileAndAnEditChangesOnlyItsColumn() throws Exception {
		File image = Files.write(dir.resolve("scan01.jpg"), new byte[] { 1, 2, 3 }).toFile();
		FileTableModel model = new FileTableModel(ColumnKind.FILES);
		int row = model.addRow(new FileRecord(0, "scan01", FileTypeInfo.PANO, image));

		assertEquals(10, model.getColumnCount());
		assertEquals("Name", model.getColumnName(FileColumn.FILENAME.ordinal()));
		assertEquals(FileTypeInfo.PANO, model.getValueAt(row, FileColumn.FILETYPE.ordinal()));
		assertEquals("scan01", model.getValueAt(row, FileColumn.FILENAME.ordinal()));
		assertEquals("jpg", model.getValueAt(row, FileColumn.FILEEXT.ordinal()));
		assertEquals(dir.toFile().getAbsolutePath(), model.getValueAt(row, FileColumn.FILEPATH.ordinal()));

		model.setValueAt("tiles01", row, FileColumn.OUTPUTNAME.ordinal());
		model.setValueAt(7, row, FileColumn.ID.ordinal());
		assertEquals("tiles01", model.getRow(row).getOutputName());
		assertEquals(7, model.getRow(row).getId());
		// the cases don't fall through into the next column
		assertNull(model.getRow(row).getPosition());
		assertEquals("tiles01", model.getValueAt(row, FileColumn.OUTPUTNAME.ordinal()));
	}

	@Test
	void aTableShowsTheRowsEvenWithAColumnNotSetYet() throws Exception {
		FileTableModel model = new FileTableModel(ColumnKind.FILES);
		JTable table = new JTable(model);
		assertEquals(String.class, table.getColumnClass(FileColumn.COMMENT.ordinal()), "no rows yet");
		File image = Files.write(dir.resolve("scan02.jpg"), new byte[] { 1, 2, 3 }).toFile();
		model.addRow(new FileRecord(0, "scan02", FileTypeInfo.PANO, image));
		// the row has no position nor comment yet: its cells are drawn empty
		table.setSize(800, 100);
		table.paint(new BufferedImage(800, 100, BufferedImage.TYPE_INT_RGB).getGraphics());
		assertEquals(String.class, table.getColumnClass(FileColumn.POSITION.ordinal()));
		assertEquals(Integer.class, table.getColumnClass(FileColumn.STATE.ordinal()));
	}

	@Test
	void aSortedTableOrdersTheRowsAgainAfterAnEdit() throws Exception {
		FileTableModel model = new FileTableModel(ColumnKind.FILES);
		model.addRow(new FileRecord(0, "a", FileTypeInfo.PANO, dir.resolve("a.jpg").toFile()));
		model.addRow(new FileRecord(1, "b", FileTypeInfo.PANO, dir.resolve("b.jpg").toFile()));
		JTable table = new JTable(model);
		table.setAutoCreateRowSorter(true);
		((DefaultRowSorter<?, ?>) table.getRowSorter()).setSortsOnUpdates(true);
		table.getRowSorter().setSortKeys(List.of(new RowSorter.SortKey(FileColumn.OUTPUTNAME.ordinal(), SortOrder.ASCENDING)));
		assertEquals(0, table.convertRowIndexToModel(0));

		model.setValueAt("c", 0, FileColumn.OUTPUTNAME.ordinal());
		assertEquals(1, table.convertRowIndexToModel(0), "the row now named c goes last");
	}
}
