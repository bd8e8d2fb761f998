package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.TriangleArray;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The records browser (MainFrame3), opened from the planner's toolbar on a project with one model. */
class RecordsBrowserTest {

	private static Frame2 project;
	private static Attachment pillar;

	@BeforeAll
	static void openProject() throws Exception {
		// the project as a licensed start opens it (with its viewer window), and the planner's window
		ViewerFixture.window();
		PlannerFixture.frame();
		SwingUtilities.invokeAndWait(() -> {
			project = AppRegistry.getFrame();
			// a model standing in a 2 x 4 x 6 box
			pillar = new Attachment("pillar", "Pillar") {
				@Override
				public Bounds2 getBounds() {
					Bounds2 box = new Bounds2();
					box.extend(-1, -2, -3);
					box.extend(1, 2, 3);
					return box;
				}
			};
			AppSession models = project.getItemEditor().createSession("site", "models", 1L, null);
			models.addItem(pillar);
		});
	}

	@AfterAll
	static void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			if (MainFrame3.getInstance() != null)
				MainFrame3.getInstance().dispose();
		});
	}

	@Test
	void selectingARecordIsolatesItsModelInThePreview() throws Exception {
		MainFrame5 planner = PlannerFixture.frame();
		SwingUtilities.invokeAndWait(() -> {
			JButton records = DialogWatcher.button(planner.getContentPane(), JButton.class, "Records");
			records.doClick();
			MainFrame3 browser = MainFrame3.getInstance();
			assertTrue(browser.isShowing());
			TreeTableSelectionView table = PlannerFixture.find(browser.getContentPane(), TreeTableSelectionView.class)
					.get(0);
			TreeNode2 row = findRecord(table, pillar);
			assertNotNull(row, "the model is a row of the records tree");
			table.getTreeSelectionModel().setSelectionPath(new TreePath(table.getNodeModel().getPathToRoot(row)));
			assertSame(pillar, browser.getSelection());
			BranchGroup layers = Scene3D.instance().forFrame(project).getRoot();
			assertEquals(1, layers.numChildren());
			SurfaceLayer layer = (SurfaceLayer) layers.getChild(0);
			// half the model's 2 x 4 x 6 box, about its centre
			SurfaceBuilder isolated = layer.getSurface();
			assertTrue(isolated.isInside(0.5, 1, 1.5));
			assertTrue(isolated.isInside(-0.5, -1, -1.5));
			assertFalse(isolated.isInside(0.6, 0, 0));
			assertFalse(isolated.isInside(0, 0, -1.6));
		});
	}

	@Test
	void importedModelsAreDrawnAndAreRecordsWithTheirKindAndFileAndThePlannersModels(@TempDir Path dir) throws Exception {
		List<File> files = ViewerFixture.importModels(dir, "pump", "tank");
		List<String> models = new ArrayList<>();
		Attachment pumpModel = null;
		for (ProjectNode node : PlannerFixture.frame().getController().getNodes()) {
			models.add(node.getModel().getName());
			if (node.getModel().getName().equals("pump"))
				pumpModel = node.getModel();
		}
		assertTrue(models.containsAll(List.of("pump", "tank")), models.toString());
		// the 3D view draws the part's faces: the four triangles of its tetrahedron
		TransformGroup placed = (TransformGroup) ViewerFixture.view3D().getCanvas().getView().getItemNode(pumpModel)
				.getChild(0);
		assertEquals(12, ((TriangleArray) ((Shape3D) placed.getChild(0)).getGeometry()).getVertexCount());

		ConfigStore.loadedConfig.put("columns", "name:Name:200,kind:Kind:80,path:File:300");
		MainFrame5 planner = PlannerFixture.frame();
		SwingUtilities.invokeAndWait(() -> {
			if (MainFrame3.getInstance() != null)
				MainFrame3.getInstance().dispose();
			DialogWatcher.button(planner.getContentPane(), JButton.class, "Records").doClick();
			TreeTableSelectionView table = PlannerFixture.find(MainFrame3.getInstance().getContentPane(),
					TreeTableSelectionView.class).get(0);
			TreeModel rows = table.getNodeModel();
			TreeNode2 pump = findRecord(table, "pump");
			assertNotNull(pump, "the imported part is a row of the records tree");
			assertEquals("pump", pump.getValueAt(rows.getColumnIndex("name")));
			assertEquals(files.get(0).toPath(), pump.getValueAt(rows.getColumnIndex("path")));
			assertNotNull(pump.getValueAt(rows.getColumnIndex("kind")));
			// selected, the part is isolated in the preview: half the box of its faces, (0,0,0) to (1,1,1), about its centre
			table.getTreeSelectionModel().setSelectionPath(new TreePath(rows.getPathToRoot(pump)));
			SurfaceBuilder isolated = ((SurfaceLayer) Scene3D.instance().forFrame(project).getRoot().getChild(0)).getSurface();
			assertTrue(isolated.isInside(0.5, 0.5, 0.7));
			assertFalse(isolated.isInside(0.5, 0.5, 0.8));
		});
	}

	@Test
	void theBrowsersSubSettingsAndFilterSetAreAppliedWithoutColumns() {
		PropertyBag before = ConfigSettings.overrides;
		ConfigSettings.overrides = null;
		try {
			PropertyBag settings = new PropertyBag();
			settings.put("subSettings", "decimals=2");
			settings.put("browser.filterset", "name,kind");
			ConfigSettings.apply(settings);
			assertEquals("2", ConfigSettings.getSubSettings().get("decimals"));
			assertEquals("name,kind", ConfigSettings.getVersion());
		} finally {
			ConfigSettings.overrides = before;
		}
	}

	@Test
	void pickingAPartsRowShowsOnlyThatPartInThePreview(@TempDir Path dir) throws Exception {
		// a tall crate (1.5 x 3 x 1.5 m), and a wide plate between it and the preview's camera, far from the other tests'
		// scene (past the views' clipping distance)
		Path crate = dir.resolve("crate.obj"), plate = dir.resolve("plate.obj");
		Files.writeString(crate, "o crate\nv 500 0 500\nv 501.5 0 500\nv 501.5 3 500\nv 500 3 500\nv 500 0 501.5\nv 501.5 0 501.5\n"
				+ "v 501.5 3 501.5\nv 500 3 501.5\nf 1 2 3 4\nf 5 6 7 8\nf 1 2 6 5\nf 2 3 7 6\nf 3 4 8 7\nf 4 1 5 8\n");
		Files.writeString(plate, "o plate\nv 480 -20 502\nv 520 -20 502\nv 520 20 502\nv 480 20 502\nf 1 2 3 4\n");
		ViewerFixture.importFiles(List.of(crate.toFile(), plate.toFile()), 1);
		MainFrame5 planner = PlannerFixture.frame();
		WalkView3D[] preview = new WalkView3D[1];
		TreeTableSelectionView[] table = new TreeTableSelectionView[1];
		SwingUtilities.invokeAndWait(() -> {
			if (MainFrame3.getInstance() != null)
				MainFrame3.getInstance().dispose();
			DialogWatcher.button(planner.getContentPane(), JButton.class, "Records").doClick();
			MainFrame3 browser = MainFrame3.getInstance();
			browser.toFront();
			preview[0] = PlannerFixture.find(browser.getContentPane(), WalkView3D.class).get(0);
			table[0] = PlannerFixture.find(browser.getContentPane(), TreeTableSelectionView.class).get(0);
		});
		ViewerFixture.settle();
		// a click on the crate's row
		int crateRow = table[0].getRowForPath(new TreePath(table[0].getNodeModel().getPathToRoot(findRecord(table[0], "crate"))));
		ProjectNodeTest.press(table[0], table[0].getCellRect(crateRow, 0, true), java.awt.event.MouseEvent.BUTTON1, 1);
		// the preview shows the crate in its colour, whole, with the background round it (at the middle of each edge):
		// the plate is hidden
		int colour = findRecordModel(table[0], "crate").getAppearance().getRGB() & 0xffffff;
		DialogWatcher.until(() -> {
			java.awt.image.BufferedImage shown = preview[0].getView().captureImage();
			int w = shown.getWidth(), h = shown.getHeight();
			return (shown.getRGB(w / 2, h / 2) & 0xffffff) == colour && (shown.getRGB(w / 2, 3) & 0xffffff) == 0
					&& (shown.getRGB(w / 2, h - 3) & 0xffffff) == 0 && (shown.getRGB(3, h / 2) & 0xffffff) == 0
					&& (shown.getRGB(w - 3, h / 2) & 0xffffff) == 0;
		}, 10, "the crate alone and whole in the preview");
	}

	@Test
	void aClosedBrowserAndItsPreviewNoLongerHearTheProgram() throws Exception {
		MainFrame5 planner = PlannerFixture.frame();
		SwingUtilities.invokeAndWait(() -> {
			if (MainFrame3.getInstance() != null)
				MainFrame3.getInstance().dispose();
			DialogWatcher.button(planner.getContentPane(), JButton.class, "Records").doClick();
			MainFrame3 browser = MainFrame3.getInstance();
			WalkView3D preview = PlannerFixture.find(browser.getContentPane(), WalkView3D.class).get(0);
			List<Flags> reached = new ArrayList<>();
			browser.getHost().dispatch(reached::add, false);
			assertTrue(reached.contains(preview));
			assertTrue(DialogRegistry.getDialogs().contains(browser));
			// the window's close button (the window is disposed)
			browser.dispatchEvent(new WindowEvent(browser, WindowEvent.WINDOW_CLOSING));
			assertFalse(browser.isDisplayable());
			reached.clear();
			browser.getHost().dispatch(reached::add, false);
			assertFalse(reached.contains(preview), "the closed browser's preview still hears the program's views' events");
			assertFalse(DialogRegistry.getDialogs().contains(browser), "the closed browser is still one of the open windows");
		});
	}

	private static Attachment findRecordModel(TreeTableSelectionView table, String name) {
		return ((RecordNode) findRecord(table, name).getContent()).getAttachment();
	}

	private static TreeNode2 findRecord(TreeTableSelectionView table, String name) {
		return find((TreeNode2) table.getNodeModel().getRoot(), n -> n.getContent() instanceof RecordNode record
				&& name.equals(record.getAttachment().getName()));
	}

	private static TreeNode2 findRecord(TreeTableSelectionView table, Attachment model) {
		return find((TreeNode2) table.getNodeModel().getRoot(), model);
	}

	private static TreeNode2 find(TreeNode2 node, Attachment model) {
		return find(node, n -> n.getContent() instanceof RecordNode record && record.getAttachment() == model);
	}

	private static TreeNode2 find(TreeNode2 node, java.util.function.Predicate<TreeNode2> wanted) {
		if (wanted.test(node))
			return node;
		for (int i = 0; i < node.getChildCount(); i++) {
			TreeNode2 found = find((TreeNode2) node.getChildAt(i), wanted);
			if (found != null)
				return found;
		}
		return null;
	}
}
