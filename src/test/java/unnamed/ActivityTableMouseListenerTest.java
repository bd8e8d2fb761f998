package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Robot;
import java.awt.event.InputEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/** The clicks on the planner's table of activities attached to a model. */
class ActivityTableMouseListenerTest {

	@Test
	void aRightClickOpensTheMenuOfTheActivityClickedNotOfTheOneSelected() throws Exception {
		MainFrame5 frame = PlannerFixture.frame();
		Activity selected = PlannerFixture.addLinkedActivity("Floor", 1, 2);
		Activity clicked = PlannerFixture.addLinkedActivity("Stairs", 3, 4);
		ProjectNode node = frame.getController().getNode(selected.getModels().get(0));
		// the model's "Link activities" brings the table of activities, attached to it, to the front
		PlannerFixture.choose(node.buildMenuItems(null), "Link activities");
		TreeOwner table = frame.getEventsTable();
		ViewerFixture.settle();
		DialogWatcher.onEdt(() -> {
			frame.toFront();
			table.expandAll();
		});
		ViewerFixture.settle();
		Robot robot = new Robot();
		try {
			// with no row selected, then with another row selected, the right click opens the clicked activity's menu
			DialogWatcher.onEdt(table::clearSelection);
			DialogWatcher.clickCell(robot, table, rowOf(table, clicked), 0, InputEvent.BUTTON3_DOWN_MASK);
			DialogWatcher.onEdt(() -> visible(shownMenu()).doClick());
			assertFalse(clicked.isVisible());
			DialogWatcher.clickCell(robot, table, rowOf(table, selected), 0, InputEvent.BUTTON1_DOWN_MASK);
			DialogWatcher.until(() -> table.getSelectedRow() == rowOf(table, selected), 5, "the first activity selected");
			DialogWatcher.clickCell(robot, table, rowOf(table, clicked), 0, InputEvent.BUTTON3_DOWN_MASK);
			DialogWatcher.onEdt(() -> visible(shownMenu()).doClick());
			assertTrue(clicked.isVisible());
			assertTrue(selected.isVisible(), "the selected activity is left as it was");
		} finally {
			DialogWatcher.onEdt(() -> {
				MenuSelectionManager.defaultManager().clearSelectedPath();
				selected.setVisible(true);
				clicked.setVisible(true);
				// the planner goes behind the viewer again, whose view later tests read from the screen
				frame.toBack();
			});
		}
	}

	// the row of the table showing the content
	private static int rowOf(SummaryTable table, Object content) {
		return table.getRowForPath(new TreePath(table.getNodeModel().getPathToRoot(table.getNodeModel().findNode(content, null))));
	}

	// the "Visible" entry of the menu
	private static JMenuItem visible(JPopupMenu menu) {
		return PlannerFixture.find(menu, JMenuItem.class).stream().filter(item -> "Visible".equals(item.getText()))
				.findFirst().orElseThrow();
	}

	// the popup menu shown
	private static JPopupMenu shownMenu() {
		javax.swing.MenuElement[] opened = MenuSelectionManager.defaultManager().getSelectedPath();
		if (opened.length > 0 && opened[0] instanceof JPopupMenu menu && menu.isShowing())
			return menu;
		throw new AssertionError("no menu shown");
	}
}
