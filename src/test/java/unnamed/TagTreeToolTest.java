package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The tag-tree tool (MainController), opened from the planner's toolbar on the project a licensed start opens. */
class TagTreeToolTest {

	@BeforeAll
	static void projectParts() throws Exception {
		ViewerFixture.window();
		// two parts of the project, there before the tool first opens
		SwingUtilities.invokeAndWait(() -> {
			ItemEditor items = AppRegistry.currentFrame().getItemEditor();
			items.apply(new Document3("c3", "Column C3"));
			items.apply(new Document3("s1", "Slab S1"));
		});
	}

	@AfterAll
	static void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows())
				if (window instanceof WindowGuard || window instanceof JFrame frame && frame.getTitle().contains("Report"))
					window.dispose();
		});
	}

	private static WindowGuard openTool() throws Exception {
		ViewerFixture.window();
		MainFrame5 planner = PlannerFixture.frame();
		SwingUtilities.invokeAndWait(() -> DialogWatcher.button(planner.getContentPane(), JButton.class, "Tag tree").doClick());
		return (WindowGuard) waitFor(() -> showing(WindowGuard.class));
	}

	private static Window showing(Class<? extends Window> type) {
		for (Window window : Window.getWindows())
			if (type.isInstance(window) && window.isShowing())
				return window;
		return null;
	}

	private static <T> T waitFor(Callable<T> probe) throws Exception {
		for (int i = 0; i < 200; i++) {
			T found = probe.call();
			if (found != null && !Boolean.FALSE.equals(found))
				return found;
			Thread.sleep(50);
		}
		return fail("timed out");
	}

	@Test
	void theTableShowsTheProjectsParts() throws Exception {
		WindowGuard tool = openTool();
		SwingUtilities.invokeAndWait(() -> {
			List<String> rows = PlannerFixture.rows(PlannerFixture.find(tool.getContentPane(), TreeTableSelectionViewAlt.class).get(0));
			assertTrue(rows.containsAll(List.of("Column C3", "Slab S1")), rows.toString());
		});
	}

	@Test
	void theToolKeepsItsWindowOnTopAndSetsTheScales() throws Exception {
		WindowGuard tool = openTool();
		SwingUtilities.invokeAndWait(() -> {
			assertEquals("Tag tree", tool.getTitle());
			assertFalse(tool.getIconImages().isEmpty());
			JRadioButton onTop = PlannerFixture.find(tool.getContentPane(), JRadioButton.class).get(0);
			onTop.doClick();
			assertTrue(tool.isAlwaysOnTop());
			onTop.doClick();
			assertFalse(tool.isAlwaysOnTop());

			List<JSpinner> spinners = PlannerFixture.find(tool.getContentPane(), JSpinner.class);
			spinners.get(0).setValue(5.0);
			spinners.get(1).setValue(7.0);
			assertEquals(5.0, ViewSettings.getSecondScale());
			assertEquals(7.0, ViewSettings.getFirstScale());
		});
	}

	@Test
	void theExportWritesTheTagElementsToTheChosenFolderWithProgressAndReport(@TempDir Path folder) throws Exception {
		WindowGuard tool = openTool();
		// two tag elements of the project, one of them exported before (kept: overwrite is off)
		Container2 tags = AppRegistry.currentFrame().getItemEditor()
				.open(Element3.TagElements.getKey(), Element3.TagElements.getValue(), 0L, null).getResult();
		new ReportController(null, AppRegistry.currentFrame()).processCategory(new Category(null, 1, "walls"), tags,
				List.of(new ImportItem("North wall", "walls", "brick"), new ImportItem("South wall", "walls", "glass")));
		Files.writeString(folder.resolve("South wall.txt"), "old");

		JButton[] results = new JButton[1];
		SwingUtilities.invokeAndWait(() -> {
			results[0] = PlannerFixture.find(tool.getContentPane(), JButton.class).stream()
					.filter(b -> "results".equals(b.getName())).findFirst().orElseThrow();
			assertFalse(PlannerFixture.find(tool.getContentPane(), JCheckBox.class).get(0).isSelected());
		});
		JButton export = PlannerFixture.find(tool.getContentPane(), JButton.class).stream()
				.filter(b -> "Export the tag elements to a folder".equals(b.getToolTipText())).findFirst().orElseThrow();
		// the tool, the progress dialog and the report window are changed on the event thread only
		List<String> offEventThread = new java.util.concurrent.CopyOnWriteArrayList<>();
		AutoCloseable watch = DialogWatcher.recordOffEventThread(window -> window == tool || window instanceof ProgressDialog
				|| window instanceof JFrame frame && frame.getTitle().contains(folder.getFileName().toString()), offEventThread);
		SwingUtilities.invokeLater(export::doClick);
		JFileChooser chooser = waitFor(() -> {
			JDialog dialog = (JDialog) showing(JDialog.class);
			List<JFileChooser> found = dialog == null ? List.of() : PlannerFixture.find(dialog.getContentPane(), JFileChooser.class);
			return found.isEmpty() ? null : found.get(0);
		});
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(folder.toFile());
			chooser.approveSelection();
		});

		// the issue report window (ReportFrame): the file kept as a warning, the file written as information
		JFrame report = (JFrame) waitFor(() -> {
			for (Window window : Window.getWindows())
				if (window instanceof JFrame frame && frame.isShowing() && frame.getTitle().contains(folder.getFileName().toString()))
					return frame;
			return null;
		});
		waitFor(() -> results[0].isEnabled());
		assertEquals("walls\nbrick\n", Files.readString(folder.resolve("North wall.txt")).replace("\r", ""));
		assertEquals("old", Files.readString(folder.resolve("South wall.txt")));
		String text = PlannerFixture.find(report.getContentPane(), javax.swing.JTextArea.class).stream()
				.map(javax.swing.JTextArea::getText).reduce("", String::concat);
		assertTrue(text.contains("North wall.txt") && text.contains("South wall.txt"), text);
		waitFor(() -> PanelBuilder.getInstance().getRunning().isEmpty());
		SwingUtilities.invokeAndWait(report::dispose);
		watch.close();
		assertEquals(List.of(), offEventThread);
	}

	@Test
	void anImportedTagListSkipsBadLinesAndUnknownCategories(@TempDir Path folder) throws Exception {
		Path list = folder.resolve("tags.csv");
		Files.writeString(list, "# tags\nNorth wall;walls;brick\nbroken line\nRoof;nosuchcategory\n");
		List<ImportItem> items = ImportItem.read(list);
		assertEquals(3, items.size());
		assertNull(items.get(1));
		assertEquals("walls", items.get(0).getCategory());
		java.util.Map<Category, List<ImportItem>> byCategory = new java.util.HashMap<>();
		assertFalse(new ReportController(null, null).processItem(items.get(2), null, byCategory));
		assertTrue(byCategory.isEmpty());
	}
}
