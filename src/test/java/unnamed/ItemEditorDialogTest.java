package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The part entries editor, ItemEditorDialog: the entries of a part (Attachment) edited in a table, saved or dropped. */
class ItemEditorDialogTest {

	@BeforeAll
	static void environment() {
		// Prepared only once, because the instance outlives a single test class.
		if (AppContext3.getInstance() == null) {
			new AppContext3().prepare(); // the environment the dialog registers with
		}
	}

	/**
	 * Steel is marked as a default. Paint has no type and is counted as a user entry, as the user
	 * count of 2 after saving shows.
	 */
	private static Attachment partWithEntries() {
		Attachment part = new Attachment("wall", "Wall");
		Entry3 steel = new Entry3();
		steel.setName("Steel");
		steel.setType(EntryType.DEFAULT);
		Entry3 paint = new Entry3();
		paint.setName("Paint");
		part.getEntries().add(steel);
		part.getEntries().add(paint);
		return part;
	}

	/**
	 * Opens the editor as a user does: the part's menu entry "Edit entries" (the dialog is modal: shown later); given
	 * once it has the focus, laid out in the window manager's frame (a resize after the edit began drops the edit).
	 */
	private static ItemEditorDialog open(Attachment part) throws Exception {
		PlannerFixture.choose(part.buildMenuItems(null), "Edit entries");
		ItemEditorDialog dialog = DialogWatcher.await(ItemEditorDialog.class, Window::isFocused);
		ViewerFixture.settle();
		return dialog;
	}

	private static JTable table(ItemEditorDialog dialog) {
		return DialogWatcher.find(dialog.getContentPane(), JTable.class);
	}

	@Test
	void anAddedEntryAndAnEditedDefaultAreSavedOnThePart() throws Exception {
		Attachment part = partWithEntries();
		Entry3 steel = part.getEntry(0);
		ItemEditorDialog dialog = open(part);
		JTable table = table(dialog);
		assertEquals(2, table.getRowCount());

		DialogWatcher.click(dialog.getContentPane(), " Add entry");
		SwingUtilities.invokeAndWait(() -> {
			if (table.isEditing()) { // the new row's name cell, "Entry 3" typed in it (focus may have ended the edit already)
				table.getCellEditor().stopCellEditing();
			}
			// Columns are addressed by model index converted to the view index, so a moved column
			// does not shift the cells written.
			assertEquals("Entry 3", table.getValueAt(2, table.convertColumnIndexToView(EntryColumn.nameColumn.getIndex())));
			table.setValueAt("rusty", 0, table.convertColumnIndexToView(EntryColumn.commentColumn.getIndex()));
			table.setValueAt(2.5f, 2, table.convertColumnIndexToView(EntryColumn.XColumn.getIndex()));
		});
		// Edits stay in the table until Save; the part still has no comment on Steel.
		assertEquals(0, part.getEntry(0).getText().length(), "nothing reaches the part before it is saved");
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		// Row 0 is the default entry Steel.
		assertTrue(DialogWatcher.button(dialog.getContentPane(), "Edit").isEnabled(), "an entry in edit mode may be edited");
		DialogWatcher.click(dialog.getContentPane(), "Save");

		assertTrue(dialog.isConfirmed());
		assertFalse(dialog.isDisplayable());
		assertEquals(3, part.getEntries().size());
		// The same object is kept and updated, not replaced by a copy.
		assertSame(steel, part.getEntry(0), "a default keeps its place and takes the edits");
		assertEquals("rusty", steel.getText());
		assertEquals("Paint", part.getEntry(1).getName(), "a user entry is saved in place, not twice");
		assertEquals("Entry 3", part.getEntry(2).getName());
		assertEquals(2.5f, part.getEntry(2).getOffset().x, 1e-6);
		assertEquals(2, part.getUserCount());
		// Saving leaves the part unmodified.
		assertFalse(part.isModified());
	}

	@Test
	void cancelDropsTheEditsAndALockedPartTakesNoNewEntries() throws Exception {
		Attachment part = partWithEntries();
		ItemEditorDialog dialog = open(part);
		JTable table = table(dialog);
		SwingUtilities.invokeAndWait(() -> table.setValueAt("Brick", 0, table.convertColumnIndexToView(EntryColumn.nameColumn.getIndex())));
		DialogWatcher.click(dialog.getContentPane(), "Cancel");
		assertFalse(dialog.isConfirmed());
		assertEquals("Steel", part.getEntry(0).getName());
		assertEquals(2, part.getEntries().size());

		// A locked part disables Add and Edit, even with a row selected.
		part.setLocked(true);
		ItemEditorDialog locked = open(part);
		JTable lockedTable = table(locked);
		SwingUtilities.invokeAndWait(() -> lockedTable.setRowSelectionInterval(1, 1));
		assertFalse(DialogWatcher.button(locked.getContentPane(), " Add entry").isEnabled());
		assertFalse(DialogWatcher.button(locked.getContentPane(), "Edit").isEnabled());
		// Closed so that no modal dialog stays open for later tests.
		DialogWatcher.click(locked.getContentPane(), "Cancel");
	}

	/** The dialog's own main (DialogLauncher) shows the item list with the items of the current frame, its default item chosen. */
	@Test
	void mainShowsTheItemList() throws Exception {
		ItemEditorDialog.main(new String[0]);
		// the main's list has no title (that of the side panel's button has one)
		ItemListDialog2 list = DialogWatcher.await(ItemListDialog2.class, d -> d.isShowing() && d.getTitle() == null);
		try {
			DialogWatcher.onEdt(() -> {
				assertSame(AppRegistry.getCurrent().getDefaultItem(), list.itemList.getSelectedValue());
				assertEquals(AppRegistry.getItems(true).length, list.itemList.getModel().getSize());
			});
		} finally {
			// Disposing the owner also disposes the list it owns.
			DialogWatcher.onEdt(() -> list.getOwner().dispose());
		}
	}
}
