package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.jogamp.java3d.BranchGroup;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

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

	private static TreeNode2 findRecord(TreeTableSelectionView table, Attachment model) {
		return find((TreeNode2) table.getNodeModel().getRoot(), model);
	}

	private static TreeNode2 find(TreeNode2 node, Attachment model) {
		if (node.getContent() instanceof RecordNode record && record.getAttachment() == model)
			return node;
		for (int i = 0; i < node.getChildCount(); i++) {
			TreeNode2 found = find((TreeNode2) node.getChildAt(i), model);
			if (found != null)
				return found;
		}
		return null;
	}
}
