package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Browsing the images of a project: the list and preview, adding with the chooser or by dropping, removing. */
class ImageViewerDialogTest {

	@TempDir
	Path dir;

	private ImageViewerDialog dialog;

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			if (dialog != null)
				dialog.dispose();
		});
	}

	private Path png(String name, int width) throws Exception {
		Path file = dir.resolve(name);
		ImageIO.write(new BufferedImage(width, 10, BufferedImage.TYPE_INT_RGB), "png", file.toFile());
		return file;
	}

	private ImagePanel preview() {
		return DialogWatcher.find(dialog.getContentPane(), ImagePanel.class);
	}

	@SuppressWarnings("unchecked")
	private List<String> names() {
		JList<String> list = DialogWatcher.find(dialog.getContentPane(), JList.class);
		return java.util.Collections.list(((javax.swing.DefaultListModel<String>) list.getModel()).elements());
	}

	@Test
	void viewerMenuBrowsesTheImagesDroppedOnThePanorama() throws Exception {
		ViewerWindow window = ViewerFixture.window();
		Frame2 frame = AppRegistry.getActiveFrame();
		Project dropped = new Project(null, frame);
		dropped.addImage(png("dropped.png", 20), false, false);
		Container2 contents = AppRegistry.getInstance(true).getContainer();
		ViewerFixture.onEdt(() -> {
			contents.insert(dropped, null, null, false, -1, null);
			ViewerFixture.menuItem(window, "Dropped images").doClick();
			for (Window w : Window.getWindows())
				if (w instanceof ImageViewerDialog shown && shown.isVisible())
					dialog = shown;
		});
		assertNotNull(dialog);
		assertEquals(List.of("dropped.png"), names());
	}

	@Test
	void projectImagesAreListedPreviewedAddedAndRemoved() throws Exception {
		Project project = new Project(null, null);
		project.addImage(png("a.png", 20), false, false);
		project.addImage(png("b.png", 30), false, false);
		Path dropped = png("c.png", 40);
		Path chosen = png("d.png", 50);
		if (DialogRegistry.getInstance() == null)
			new AppContext3().prepare();
		SwingUtilities.invokeAndWait(() -> {
			dialog = new ImageViewerDialog(null);
			dialog.showProject(project);
		});
		assertEquals(List.of("a.png", "b.png"), names());
		assertEquals(20, preview().getImage().getWidth());

		SwingUtilities.invokeAndWait(() -> new FileDropTarget2(dialog).drop(new DropTargetDropEvent(
				dialog.getContentPane().getDropTarget() == null ? new java.awt.dnd.DropTarget().getDropTargetContext()
						: dialog.getContentPane().getDropTarget().getDropTargetContext(),
				new Point(), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			@Override
			public void acceptDrop(int action) {
			}

			@Override
			public Transferable getTransferable() {
				return new Transferable() {
					public DataFlavor[] getTransferDataFlavors() {
						return new DataFlavor[] { DataFlavor.javaFileListFlavor };
					}

					public boolean isDataFlavorSupported(DataFlavor flavor) {
						return DataFlavor.javaFileListFlavor.equals(flavor);
					}

					public Object getTransferData(DataFlavor flavor) {
						return List.of(dropped.toFile(), new File(dir.toFile(), "notes.txt"));
					}
				};
			}
		}));
		assertEquals(List.of("a.png", "b.png", "c.png"), names());
		assertEquals(40, preview().getImage().getWidth());

		SwingUtilities.invokeLater(() -> ((javax.swing.JButton) DialogWatcher.find(dialog.getContentPane(), javax.swing.JToolBar.class)
				.getComponent(0)).doClick());
		JFileChooser chooser = null;
		for (int i = 0; i < 100 && chooser == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w.isShowing() && w != dialog && w instanceof javax.swing.JDialog d)
					chooser = DialogWatcher.find(d.getContentPane(), JFileChooser.class);
		}
		assertNotNull(chooser);
		JFileChooser open = chooser;
		SwingUtilities.invokeAndWait(() -> {
			open.setSelectedFiles(new File[] { chosen.toFile() });
			open.approveSelection();
		});
		Thread.sleep(300);
		ViewerFixture.flush();
		assertEquals(List.of("a.png", "b.png", "c.png", "d.png"), names());

		SwingUtilities.invokeAndWait(() -> {
			dialog.handleKey(new KeyEvent(dialog, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
		});
		assertEquals(List.of("a.png", "b.png", "c.png"), names());
		assertEquals(3, project.getImagePaths().size());

		SwingUtilities.invokeAndWait(() -> dialog.onProjectRemoved(project));
		assertEquals(List.of(), names());
		assertNull(preview().getImage());
	}
}
