package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The object-check editor (MainFrame), opened from the planner's toolbar on the project a licensed start opens. */
class ObjectCheckEditorTest {

	@BeforeAll
	static void openProject() throws Exception {
		// The viewer window is started before the planner.
		ViewerFixture.window();
		PlannerFixture.frame();
	}

	@AfterAll
	static void close() throws Exception {
		PlannerFixture.closeObjectCheck();
	}

	@Test
	void theEditorShowsItsFilteredTabsAndTheSelectedObjectsChecks() throws Exception {
		MainFrame5 planner = PlannerFixture.frame();
		// a marked object of the project, of no group: the planner's settings give its kind
		Document3 part = new Document3("p1", "Pillar 7");
		PropertyBag template = new PropertyBag();
		template.set("type", "MARKED_DYZSHZG");
		part.setTemplate(template);
		// Closed first, so the editor opened below is built with the part already applied.
		PlannerFixture.closeObjectCheck();
		SwingUtilities.invokeAndWait(() -> {
			AppRegistry.getFrame().getItemEditor().apply(part);
			MainFrame editor = PlannerFixture.objectCheck(planner);
			assertTrue(editor.isShowing());
			// The filter tabs are the tabbed pane with five tabs.
			JTabbedPane filters = PlannerFixture.find(editor.getContentPane(), JTabbedPane.class).stream()
					.filter(t -> t.getTabCount() == 5).findFirst().orElseThrow();
			assertEquals("Marked", filters.getTitleAt(0));
			assertEquals("Measurements", filters.getTitleAt(4));

			// the user selects its row in the Marked tab
			TreeTableSelectionViewAlt marked = PlannerFixture.tab(editor, 0);
			// A missing row gives -1 and the selection call below throws.
			int row = PlannerFixture.rows(marked).indexOf("Pillar 7");
			marked.setRowSelectionInterval(row, row);
			assertSame(part, editor.getSelectedModel());
			ObjectInfoPanel info = PlannerFixture.find(editor.getContentPane(), ObjectInfoPanel.class).get(0);
			List<String> texts = PlannerFixture.find(info, JLabel.class).stream().map(JLabel::getText).toList();
			// The object's name label begins with a space.
			assertTrue(texts.contains(" Pillar 7"), texts.toString());
			// the rows of the checks: the roll check's among them
			assertTrue(texts.contains("Roll"), texts.toString());
		});
	}

	@Test
	void pagesButtonShowsThePagesOfTheSelectedObjectsPhoto(@TempDir java.nio.file.Path dir) throws Exception {
		java.io.File file = dir.resolve("plan.tif").toFile();
		// Two black pages, so the pages window is expected to read "Plan: 2".
		DataFixture.writeTiff(file, java.awt.Color.BLACK, java.awt.Color.BLACK);
		MainFrame5 planner = PlannerFixture.frame();
		SwingUtilities.invokeAndWait(() -> {
			MainFrame editor = PlannerFixture.objectCheck(planner);
			Document3 part = new Document3("p2", "Plan");
			part.setGroup("surface");
			part.setImage(file.getPath(), 1);
			editor.select(part);
			DialogWatcher.button(editor.getContentPane(), JButton.class, "Pages").doClick();
			javax.swing.JFrame pages = java.util.Arrays.stream(java.awt.Window.getWindows())
					.filter(w -> w instanceof javax.swing.JFrame f && "Plan".equals(f.getTitle()) && f.isShowing())
					.map(javax.swing.JFrame.class::cast).findFirst().orElseThrow();
			List<String> texts = PlannerFixture.find(pages.getContentPane(), JLabel.class).stream().map(JLabel::getText)
					.toList();
			// Disposed before the assertion, so a failure leaves no window open.
			pages.dispose();
			assertTrue(texts.contains("Plan: 2"), texts.toString());
		});
	}
}
