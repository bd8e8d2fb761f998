package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;


/** Annotating a snapshot of the 3D view: shapes and text in two colours, saved as a dated PNG or JPG. */
class ImageAnnotationDialogTest {

	@TempDir
	Path dir;

	private static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c)))
				return type.cast(c);
			if (c instanceof Container inner) {
				T found = find(inner, type, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private static <T extends Window> T showing(Class<T> type) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			Thread.sleep(100);
		}
		return null;
	}

	private static void mouse(Component c, int id, int x, int y) {
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	void snapshotOfThe3DViewIsAnnotatedAndSavedUnderADatedName() throws Exception {
		if (AppContext3.getCurrent() == null)
			new AppContext3().prepare();
		javax.swing.JFrame frame = new javax.swing.JFrame();
		Flags view = new Flags(AppContext3.getCurrent(), false, false, ViewMode.VIEW3D);
		SwingUtilities.invokeAndWait(() -> {
			frame.getContentPane().add(view.getView());
			frame.setSize(240, 160);
			frame.setVisible(true);
		});
		Thread.sleep(500);
		// what the 3D view's annotate button does
		SwingUtilities.invokeLater(() -> new ImageAnnotationDialog(frame, view, AppContext3.getCurrent()).setVisible(true));
		ImageAnnotationDialog dialog = showing(ImageAnnotationDialog.class);
		assertNotNull(dialog);
		try {
			BufferedImage snapshot = dialog.getImage();
			CanvasPanel canvas = find(dialog.getContentPane(), CanvasPanel.class, c -> true);
			SwingUtilities.invokeAndWait(() -> {
				dialog.setColor1(Color.RED);
				// the text tool picked first, then the arrow instead before any text is placed
				find(dialog.getContentPane(), ToolButton.class, b -> "Text".equals(b.getText())).doClick();
				find(dialog.getContentPane(), ToolButton.class, b -> "Arrow".equals(b.getText())).doClick();
				mouse(canvas, MouseEvent.MOUSE_PRESSED, 20, 20);
				mouse(canvas, MouseEvent.MOUSE_DRAGGED, canvas.getWidth() / 2, canvas.getHeight() / 2);
				mouse(canvas, MouseEvent.MOUSE_RELEASED, canvas.getWidth() / 2, canvas.getHeight() / 2);
				find(dialog.getContentPane(), ToolButton.class, b -> "Text".equals(b.getText())).doClick();
				mouse(canvas, MouseEvent.MOUSE_PRESSED, 30, canvas.getHeight() - 40);
				mouse(canvas, MouseEvent.MOUSE_RELEASED, 30, canvas.getHeight() - 40);
				for (char c : "OK".toCharArray())
					dialog.handleKey(new KeyEvent(dialog, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UNDEFINED, c));
			});
			assertEquals(AnnotationTool.TEXTS, dialog.getCurrentTool());
			assertEquals("OK", ((TextAnnotation) dialog.activeTool).getText());

			AbstractButton save = find(dialog.getContentPane(), AbstractButton.class, b -> "Save as...".equals(b.getText()));
			SwingUtilities.invokeLater(save::doClick);
			JFileChooser chooser = null;
			for (int i = 0; i < 100 && chooser == null; i++) {
				Thread.sleep(100);
				for (Window w : Window.getWindows())
					if (w.isShowing() && w instanceof javax.swing.JDialog d && w != dialog)
						chooser = find(d.getContentPane(), JFileChooser.class, c -> true);
			}
			assertNotNull(chooser);
			String proposed = chooser.getSelectedFile().getName();
			assertTrue(proposed.matches("Snapshot \\d{4}-\\d\\d-\\d\\d \\d\\d-\\d\\d-\\d\\d\\.png"), proposed);
			File target = dir.resolve("snapshots").resolve(proposed).toFile();
			JFileChooser open = chooser;
			SwingUtilities.invokeAndWait(() -> {
				open.setSelectedFile(target);
				open.approveSelection();
			});
			BufferedImage saved = null;
			for (int i = 0; i < 50 && saved == null; i++) {
				Thread.sleep(100);
				try {
					saved = target.isFile() ? ImageIO.read(target) : null;
				} catch (java.io.IOException stillBeingWritten) {
					// read again once the writer is done
				}
			}
			assertNotNull(saved);
			assertEquals(snapshot.getWidth(), saved.getWidth());
			int red = 0;
			for (int x = 0; x < saved.getWidth(); x++)
				for (int y = 0; y < saved.getHeight(); y++) {
					Color c = new Color(saved.getRGB(x, y));
					if (c.getRed() > 200 && c.getGreen() < 60 && c.getBlue() < 60)
						red++;
				}
			assertTrue(red > 20, red + " red pixels");
		} finally {
			SwingUtilities.invokeAndWait(dialog::close);
			SwingUtilities.invokeAndWait(dialog::dispose);
			SwingUtilities.invokeAndWait(frame::dispose);
		}
	}

	@Test
	void keysTypedWithTheTextToolGoOnTheTextOfThePanoramasAnnotation() throws Exception {
		ModelPanel dock = ViewerFixture.panorama();
		ViewerFixture.shownPanorama();
		// the dock's annotate button (the dialog is modal: the click returns when it closes)
		SwingUtilities.invokeLater(() -> ((bibliothek.gui.dock.action.actions.SimpleButtonAction) ViewerFixture
				.action(dock, "Annotate")).action(dock));
		ImageAnnotationDialog dialog = DialogWatcher.await(ImageAnnotationDialog.class, Window::isFocused);
		try {
			CanvasPanel canvas = DialogWatcher.find(dialog.getContentPane(), CanvasPanel.class);
			ViewerFixture.onEdt(() -> {
				DialogWatcher.button(dialog.getContentPane(), "Text").doClick();
				mouse(canvas, MouseEvent.MOUSE_PRESSED, 30, 40);
				mouse(canvas, MouseEvent.MOUSE_RELEASED, 30, 40);
			});
			java.awt.Robot robot = new java.awt.Robot();
			for (int key : new int[] { KeyEvent.VK_O, KeyEvent.VK_K }) {
				robot.keyPress(key);
				robot.keyRelease(key);
			}
			DialogWatcher.until(() -> "ok".equals(((TextAnnotation) dialog.activeTool).getText()), 10, "the text typed");
		} finally {
			ViewerFixture.onEdt(dialog::close);
			ViewerFixture.onEdt(dialog::dispose);
		}
	}

	@Test
	void exportDialogSavesTheImageUnderTheFirstFreeNumberedName() throws Exception {
		if (AppContext3.getCurrent() == null)
			new AppContext3().prepare();
		BufferedImage image = new BufferedImage(12, 8, BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> {
			ImageAnnotationDialog owner = new ImageAnnotationDialog(null, image, AppContext3.getCurrent(), 1);
			ImageExportDialog export = new ImageExportDialog(owner, image, AppContext3.getCurrent());
			find(export.getContentPane(), PathSelectionPanel.class, p -> true).setPathText(dir.toString());
			AbstractButton save = find(export.getContentPane(), AbstractButton.class, b -> "Save".equals(b.getText()));
			save.doClick();
			save.doClick();
			export.dispose();
			owner.dispose();
		});
		assertEquals(12, ImageIO.read(dir.resolve("snapshot.png").toFile()).getWidth());
		assertTrue(dir.resolve("snapshot1.png").toFile().isFile());
	}

	@Test
	void exportDialogThatCannotWriteTheImageDoesNotTakeItsFolderAsTheLastSaved() throws Exception {
		if (AppContext3.getCurrent() == null)
			new AppContext3().prepare();
		BufferedImage image = new BufferedImage(12, 8, BufferedImage.TYPE_INT_RGB);
		Path[] lastSaved = new Path[1];
		SwingUtilities.invokeAndWait(() -> {
			ImageAnnotationDialog owner = new ImageAnnotationDialog(null, image, AppContext3.getCurrent(), 1);
			owner.setLastSaveDir(dir);
			ImageExportDialog export = new ImageExportDialog(owner, image, AppContext3.getCurrent());
			// a folder that does not exist: the image cannot be written there
			find(export.getContentPane(), PathSelectionPanel.class, p -> true).setPathText(dir.resolve("gone").resolve("shot.png").toString());
			find(export.getContentPane(), AbstractButton.class, b -> "Save".equals(b.getText())).doClick();
			lastSaved[0] = owner.getLastSaveDir();
			export.dispose();
			owner.dispose();
		});
		assertEquals(dir, lastSaved[0]);
	}
}
