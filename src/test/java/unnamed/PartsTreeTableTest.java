package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** The parts tree table of the object-check editor (TreeTableSelectionViewAlt), with the editor as its host. */
class PartsTreeTableTest {

	/**
	 * The object-check editor is shared by the tests and closed once after all of them.
	 */
	@AfterAll
	static void close() throws Exception {
		PlannerFixture.closeObjectCheck();
	}

	@Test
	void aSelectedRowSelectsInTheEditorAndTheMarkerColumnCountsAndUnmarks() throws Exception {
		ViewerFixture.window();
		MainFrame5 planner = PlannerFixture.frame();
		SwingUtilities.invokeAndWait(() -> {
			// Everything from building the table to the click runs on the event thread.
			MainFrame editor = PlannerFixture.objectCheck(planner);

			// a group of one part, shown as the editor's tabs show theirs
			PartGroup group = new PartGroup(DialogRegistry.getInstance(), editor, null);
			Document3 part = new Document3("p1", "Pillar 7");
			part.setGroup("surface");
			part.setMarked(true);
			group.getElements().add(part);
			// The column order puts the marker at index 1, which the click below targets.
			TreeModel model = new TreeModel(group.getRoot(), new String[] { "name", "marker", "uses" });
			PropertyBag titles = new PropertyBag();
			titles.put("marker", "Marked");
			TreeTableSelectionViewAlt table = new TreeTableSelectionViewAlt(group, model, AppSettings.settings, false, 1,
					titles, null, null, null);
			group.setTreeTable(table);
			// The table needs a size and a layout before getCellRect gives usable coordinates for
			// the click.
			table.setSize(600, 200);
			table.doLayout();

			TreePath path = new TreePath(model.getPathToRoot(model.findNode(part, null)));
			table.getTreeSelectionModel().setSelectionPath(path);
			// Selecting the part's row selects the same object in the editor.
			assertSame(part, editor.getSelectedModel());

			int row = table.getRowForPath(path);
			table.setColumnSelectionInterval(1, 1);
			Rectangle cell = table.getCellRect(row, 1, true);
			// The event goes straight to the table's handler, 2 px inside the marker cell.
			table.mousePressed(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON1_DOWN_MASK, cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
			// One press on a marked part unmarks it, raises its use count from 0 to 1 and stamps
			// it.
			assertFalse(part.isMarked());
			assertEquals(1, part.getUseCount());
			assertNotNull(part.getTimestamp());
		});
	}
}
